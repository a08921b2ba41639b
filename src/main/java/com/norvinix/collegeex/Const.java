/*
 * Central constants: the names of the SQLite database, its tables and primary key, a config key,
 * and the tab types whose labels come from string resources. getStringId maps each BWL_TABS value
 * to its own label and falls back to the allList label after the switch.
 */
package com.norvinix.collegeex;

public class Const {
    public static final String CITY_DATA = "citys";
    public static final String CONF_KEY = "conf";
    public static final String TABLE_NAME = "bwl";
    public static final String TAL_CONF_NAME = "bwl_conf";
    public static final String TAL_SGJ_NAME = "tbl_sgj";
    public static final String TAL_SIX_NAME = "bwl_six";
    public static final String TAL_SIX_SUB_NAME = "bwl_six_sub";
    public static final String TAL_SIX_YY_NAME = "bwl_six_yy";
    public static final String PRIMARY_KEY = "id";
    public static final String DB_NAME = "gkTime.db";

    /**
     * Each enum constant has a case. The getType_tx constant maps to R.string.type_tx, not to a
     * resource with its own name.
     */
    public static int getStringId(BWL_TABS n) {
        switch (n) {
            case allList:
                return R.string.allList;
            case type_sb:
                return R.string.type_sb;
            case type_gz:
                return R.string.type_gz;
            case getType_tx:
                return R.string.type_tx;
        }
        return R.string.allList;
    }

    public enum BWL_TABS {
        allList, type_sb, type_gz, getType_tx
    }
}
