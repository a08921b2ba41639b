// Small replacement for the com.ldf.calendar library, written for this app: a renderer of one calendar day cell.
package com.ldf.calendar.interf;

public interface IDayRenderer {

    /**
     * Redraws the cell for its current day.
     */
    void refreshContent();

    /**
     * A new renderer of the same kind, for another cell.
     */
    IDayRenderer copy();
}
