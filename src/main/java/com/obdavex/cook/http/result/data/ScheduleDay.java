package com.obdavex.cook.http.result.data;

import java.io.Serializable;

/**
 * A day of a chef's schedule with the time chosen on it: the date as the server sends it
 * ("yyyyMMdd"), its display text and the chosen time ("HH:mm", null until one is chosen).
 * Travels in intents.
 */
public class ScheduleDay implements Serializable {

    private final String date;
    private final String dateText;
    private String time;

    public ScheduleDay(String date, String dateText) {
        this.date = date;
        this.dateText = dateText;
    }

    public String getDate() {
        return date;
    }

    public String getDateText() {
        return dateText;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
