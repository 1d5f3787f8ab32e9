/*
 * Scans lines with one regex and builds two inverse indexes: from each matched item to the groups
 * it appeared with, and from each group to its items. The regex must define the named groups item,
 * group and delimiter. All the work happens in the constructor, and the getters return the built
 * maps themselves.
 */
package com.emc.performance.epl.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringListSplitter {

    private HashMap<String, ArrayList<String>> ItemInfo;

    public StringListSplitter(Iterable<String> listOfStrings, String regExString) {
        String lineToSplit;
        Pattern regularExpression = Pattern.compile(regExString);
        Matcher theMatches;
        ArrayList<String> list = null;
        String item = "";

        String group = "";
        setItemInfo(new HashMap<String, ArrayList<String>>());
        setGroupInfo(new HashMap<String, ArrayList<String>>());

        for (String tempLine : listOfStrings) {
            lineToSplit = tempLine;
            theMatches = regularExpression.matcher(lineToSplit);

            // Only the first match in each line counts, and lines with no match are skipped. A
            // name missing from the pattern makes group throw IllegalArgumentException. A named
            // group that took no part in the match yields null, and toString then fails on it.
            if (theMatches.find()) {
                list = new ArrayList<String>();
                item = theMatches.group("item").toString();
                group = theMatches.group("group").toString();
                setDelimiter(theMatches.group("delimiter").toString());

                //Handle ItemInfo
                if (!getItemInfo().containsKey(item)) {
                    list = new ArrayList<String>();
                    getItemInfo().put(item, list);
                } else {
                    list = getItemInfo().get(item);
                }

                // Lists keep order and duplicates, so a repeated line adds the same group to the
                // item's list twice.
                list.add(group);

                //Handle GroupInfo
                if (!getGroupInfo().containsKey(group)) {
                    list = new ArrayList<String>();
                    getGroupInfo().put(group, list);
                } else {
                    list = getGroupInfo().get(group);
                }

                // Mirrors the item step, e.g. lines giving (a, g1) and (b, g1) produce GroupInfo
                // g1 -> [a, b] and ItemInfo a -> [g1], b -> [g1].
                list.add(item);
            }
        }
    }

    public final HashMap<String, ArrayList<String>> getItemInfo() {
        return ItemInfo;
    }

    private void setItemInfo(HashMap<String, ArrayList<String>> value) {
        ItemInfo = value;
    }

    private HashMap<String, ArrayList<String>> GroupInfo;

    public final HashMap<String, ArrayList<String>> getGroupInfo() {
        return GroupInfo;
    }

    private void setGroupInfo(HashMap<String, ArrayList<String>> value) {
        GroupInfo = value;
    }

    private String delimiter = "";

    public final String getDelimiter() {
        return delimiter;
    }

    // Only the first delimiter set is kept
    public final void setDelimiter(String value) {
        // A match whose delimiter is empty leaves the delimiter unset, so a later line can still
        // set it.
        if (delimiter.equals("")) {
            delimiter = value;
        }
    }
}
