/*
 * Builds the choices for a date, hour and minute picker relative to the device's current time,
 * leaving out slots that are already past. Dates are "yyyy-MM-dd", hours are two digits, and
 * minutes are only "00" or "30". The hour and minute lists take a date in that same form and
 * narrow their choices only when it is today.
 */
package march.android.goodchef.utils;

import java.util.ArrayList;
import java.util.Calendar;

public class DateUtils {

    /**
     * Returns number dates, starting today or tomorrow. Today is included only before half past
     * the hour endTime - 1: for endTime 21, 20:29 keeps today and 20:30 drops it. number is then
     * decremented, so the list still has number entries.
     */
    public ArrayList<String> getDayList(int startTime, int endTime, int number) {
        ArrayList<String> mDayList = new ArrayList<String>();
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // 获取当前年份
        int mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
        int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);
        String month;
        String day;
        if (mHour < endTime && (mHour != endTime - 1 || mMinute < 30)) {
            if (mMonth < 10) {
                month = "0" + mMonth;
            } else {
                month = "" + mMonth;
            }
            if (mDay < 10) {
                day = "0" + mDay;
            } else {
                day = "" + mDay;
            }
            mDayList.add(mYear + "-" + month + "-" + day);
            number--;
        }
        for (int i = 0; i < number; i++) {
            // Calendar is lenient by default, so day 32 of a 31-day month rolls over to day 1 of
            // the next month. mDay is read again on each pass, so the next step counts from the
            // new date.
            c.set(Calendar.DATE, mDay + 1);
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH) + 1;
            mDay = c.get(Calendar.DAY_OF_MONTH);
            if (mMonth < 10) {
                month = "0" + mMonth;
            } else {
                month = "" + mMonth;
            }
            if (mDay < 10) {
                day = "0" + mDay;
            } else {
                day = "" + mDay;
            }
            mDayList.add(mYear + "-" + month + "-" + day);
        }
        return mDayList;
    }

    /**
     * For today, the first hour is the current hour, moved up by one when the minute is 30 or
     * more, but never below startTime. With startTime 9, endTime 21 and the time 14:40, this gives
     * "15" to "20". Other dates run from startTime to endTime - 1, and the list is empty once the
     * start reaches endTime.
     */
    public ArrayList<String> getHourList(int startTime, int endTime, String date) {
        ArrayList<String> mHourList = new ArrayList<String>();
        String[] data = date.split("-");
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // 获取当前年份
        int mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
        int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);
        if (Integer.parseInt(data[0]) == mYear && Integer.parseInt(data[1]) == mMonth && Integer.parseInt(data[2]) == mDay) {
            if (mMinute >= 30) {
                mHour = mHour + 1;
            }
            if (mHour < startTime) {
                startTime = startTime;
            } else {
                startTime = mHour;
            }
            for (int i = startTime; i < endTime; i++) {
                if (i < 10) {
                    mHourList.add("0" + i);
                } else {
                    mHourList.add("" + i);
                }
            }
        } else {
            for (int i = startTime; i < endTime; i++) {
                if (i < 10) {
                    mHourList.add("0" + i);
                } else {
                    mHourList.add("" + i);
                }
            }
        }
        return mHourList;
    }

    public ArrayList<String> getMinuteList(int startTime, int endTime, String date, String hour) {
        ArrayList<String> mMinuteList = new ArrayList<String>();
        String[] data = date.split("-");
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // 获取当前年份
        int mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
        int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);
        // For today, an hour later than now offers both marks. The current or an earlier hour
        // offers only "30", and only while the minute is at most 30: hour "14" at 14:20 gives
        // ["30"], and at 14:40 gives nothing.
        if (Integer.parseInt(data[0]) == mYear && Integer.parseInt(data[1]) == mMonth && Integer.parseInt(data[2]) == mDay) {
            int h = Integer.parseInt(hour);
            if (h > mHour) {
                mMinuteList.add("00");
                mMinuteList.add("30");
            } else {
                if (mMinute <= 30) {
                    mMinuteList.add("30");
                }
            }
        } else {
            mMinuteList.add("00");
            mMinuteList.add("30");
        }
        return mMinuteList;
    }

    public String getSecond() {
        final Calendar c = Calendar.getInstance();
        int mSecond = c.get(Calendar.SECOND);
        return mSecond < 10 ? "0" + mSecond : "" + mSecond;
    }
}
