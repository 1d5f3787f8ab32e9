/*
 * Predefined role lists, one per core role, channel role or board role combination, shared as
 * static fields. Each is a mutable ArrayList copied from a singleton or fixed array when the class
 * loads. The fields are public and non-final, so a change to any list or a reassignment is visible
 * to every user.
 */
package com.emc.performance.epl.model.vmax.definitions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class RoleDefinitions
{
	/**
	 * A one-entry list holding the only SingleRole constant.
	 */
	public static ArrayList<SingleRole> DefaultRoleList = new ArrayList<>(Collections.singletonList(SingleRole.Default));
	public static ArrayList<CoreRoles> DSCore = new ArrayList<>(Collections.singletonList(CoreRoles.DS));
	public static ArrayList<CoreRoles> DNCore = new ArrayList<>(Collections.singletonList(CoreRoles.DN));
	public static ArrayList<CoreRoles> DXCore = new ArrayList<>(Collections.singletonList(CoreRoles.DX));
	/**
	 * Holds the same single DX role as DXCore but is a separate list, so changing one does not
	 * change the other.
	 */
	public static ArrayList<CoreRoles> DXLiteCore = new ArrayList<>(Collections.singletonList(CoreRoles.DX));
	public static ArrayList<CoreRoles> EFCore = new ArrayList<>(Collections.singletonList(CoreRoles.EF));
	public static ArrayList<CoreRoles> FACore = new ArrayList<>(Collections.singletonList(CoreRoles.FA));
	/**
	 * Same content as FACore, as a separate list instance.
	 */
	public static ArrayList<CoreRoles> FALiteCore = new ArrayList<>(Collections.singletonList(CoreRoles.FA));
	public static ArrayList<CoreRoles> FECore = new ArrayList<>(Collections.singletonList(CoreRoles.FE));
	public static ArrayList<CoreRoles> FNCore = new ArrayList<>(Collections.singletonList(CoreRoles.FN));
	public static ArrayList<CoreRoles> SECore = new ArrayList<>(Collections.singletonList(CoreRoles.SE));
	public static ArrayList<CoreRoles> RFCore = new ArrayList<>(Collections.singletonList(CoreRoles.RF));
	public static ArrayList<CoreRoles> RECore = new ArrayList<>(Collections.singletonList(CoreRoles.RE));
	public static ArrayList<CoreRoles> EDSCore = new ArrayList<>(Collections.singletonList(CoreRoles.EDS));
	public static ArrayList<CoreRoles> IMCore = new ArrayList<>(Collections.singletonList(CoreRoles.IM));
	/**
	 * Unlike its neighbours, it has no Core suffix, yet it holds a single core role in the same
	 * way.
	 */
	public static ArrayList<CoreRoles> GOS = new ArrayList<>(Collections.singletonList(CoreRoles.GOS));
	public static ArrayList<CoreRoles> GuestOSToolsCore = new ArrayList<>(Collections.singletonList(CoreRoles.GUEST_TOOLS));
	public static ArrayList<CoreRoles> GuestOSDMCore = new ArrayList<>(Collections.singletonList(CoreRoles.GUEST_DM));
	public static ArrayList<CoreRoles> GuestOSCSCore = new ArrayList<>(Collections.singletonList(CoreRoles.GUEST_CS));
	public static ArrayList<CoreRoles> GuestOSMGMTCore = new ArrayList<>(Collections.singletonList(CoreRoles.GUEST_MGMT));
	public static ArrayList<CoreRoles> GuestOSSharedCore = new ArrayList<>(Collections.singletonList(CoreRoles.GUEST_SHARED));
	/**
	 * Combined role list for a core running FA and DS, in that order.
	 */
	public static ArrayList<CoreRoles> FA_DSCore = new ArrayList<>(Arrays.asList(CoreRoles.FA, CoreRoles.DS));
	/**
	 * Combined role list holding FA then RF.
	 */
	public static ArrayList<CoreRoles> ORCore = new ArrayList<>(Arrays.asList(CoreRoles.FA, CoreRoles.RF));

	/**
	 * Channel role lists, one role each.
	 */
	public static ArrayList<ChannelRoles> FEChannel = new ArrayList<>(Collections.singletonList(ChannelRoles.FE));
	public static ArrayList<ChannelRoles> BEChannel = new ArrayList<>(Collections.singletonList(ChannelRoles.BE));
	public static ArrayList<ChannelRoles> RDFChannel = new ArrayList<>(Collections.singletonList(ChannelRoles.RDF));

	/**
	 * All five board roles in one list, in declaration order.
	 */
	public static ArrayList<BoardRoles> BoardRolesAll = new ArrayList<>(Arrays.asList(BoardRoles.FrontEnd,
																			 BoardRoles.BackEnd,
																	 	     BoardRoles.RE,
																			 BoardRoles.RF,
																			 BoardRoles.FrontEndRDF));
}
