package com.obbefen.door.bean;

/**
 * The door's quiet-time slots.
 */
public class QuietTimeSet {

    /** One slot: whether it is on, and its start and end time. */
    public static class QuietTime {
        public boolean isSelected;
        public int startTimeHour;
        public int startTimeMin;
        public int endTimeHour;
        public int endTimeMin;
    }
}
