/*
 * Orders CombinationCenterEntity objects by the numeric starttime of the first item in each
 * entity's list, in ascending order.
 */
package com.tb.teachOnLine.Utils;

import com.tb.teachOnLine.bean.CombinationCenterEntity;

import java.util.Comparator;

public class ComparatorUtils implements Comparator<CombinationCenterEntity> {

    @Override
    public int compare(CombinationCenterEntity lhs, CombinationCenterEntity rhs) {
        // Parsing as integers sorts "900" before "1030", which a string comparison would not do.
        // An empty list or a non-numeric starttime throws instead of comparing.
        Integer lT = Integer.parseInt(lhs.list.get(0).starttime);
        Integer rT = Integer.parseInt(rhs.list.get(0).starttime);
        return lT.compareTo(rT);
    }
}
