/*
 * Orders row maps by one key parsed as a long, ascending unless order is "dsc".
 */
package video.player.masp.photo.util;

import java.util.Comparator;
import java.util.Map;

public class SortComparator implements Comparator<Map<String, String>> {
    private final String key;
    private final String order;

    public SortComparator(String key, String order) {
        this.key = key;
        this.order = order;
    }

    @Override
    public int compare(Map<String, String> first, Map<String, String> second) {
        // Long.compare avoids subtraction overflow; a missing or non-numeric value makes parseLong
        // throw NumberFormatException. For example 5 against 9 gives -1, turned into 1 for "dsc".
        int result = Long.compare(Long.parseLong(first.get(key)), Long.parseLong(second.get(key)));
        return "dsc".equals(order) ? -result : result;
    }
}
