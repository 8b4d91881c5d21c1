/*
 * Groups a list of CombinationEntity items under one title string, with an int totalPitchNum.
 */
package com.tb.teachOnLine.bean;

import java.util.List;

public class CombinationCenterEntity {
    public String singleTitle;
    public int totalPitchNum;
    public List<CombinationEntity> list;
}
