/*
 * Unchecked exception that adds no message or fields of its own.
 */
package com.emc.performance.epl.utilities.common.base;

public class NotImplementedException extends RuntimeException
{
}
