// Small replacement for the com.ldf.calendar library, written for this app: the state of a calendar day cell.
package com.ldf.calendar.component;

public enum State {
    CURRENT_MONTH, PAST_MONTH, NEXT_MONTH, SELECT
}
