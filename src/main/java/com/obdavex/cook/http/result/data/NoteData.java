/*
 * Plain note holder with no serialized-name annotations.
 */
package com.obdavex.cook.http.result.data;

import march.android.http.result.BaseData;

public class NoteData extends BaseData {
    public String title;

    /**
     * The note's text.
     */
    public String content;

    /**
     * A new note starts unselected.
     */
    public boolean selected = false;
}
