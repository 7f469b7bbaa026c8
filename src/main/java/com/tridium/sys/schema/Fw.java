/*
 * Integer ids for framework calls, held as public static final int constants and grouped by value
 * range, with one block per hundred or so (1 to 35 and onward, 101 to 118, 201 to 206, and so on
 * up to 1304), plus a user-defined block at 9900. Each constant has a constant initializer, so it
 * is a compile-time constant that javac copies into every class using it. Changing a value
 * therefore takes effect elsewhere only once the code that uses it is recompiled.
 */
package com.tridium.sys.schema;

/**
 * Defined ids for framework calls.
 */
public final class Fw
{
  /**
   * The private constructor and the final class keep this as a pure holder of constants: it cannot
   * be instantiated from outside or subclassed.
   */
  private Fw() {}

  /**
   * The first block runs from 1 to 25 without gaps. Values 26 to 29 are left unassigned before the
   * next group starts at 30.
   */
  public final static int SLOT_MAP            = 1;
  public final static int CHANGED             = 2;
  public final static int ADDED               = 3;
  public final static int REMOVED             = 4;
  public final static int RENAMED             = 5;
  public final static int REORDERED           = 6;
  public final static int PARENTED            = 7;
  public final static int UNPARENTED          = 8;
  public final static int INVOKED             = 9;
  public final static int FIRED               = 10;
  public final static int STARTED             = 11;
  public final static int STOPPED             = 12;
  public final static int DESCENDANTS_STARTED = 13;
  public final static int DESCENDANTS_STOPPED = 14;
  public final static int SERVICE_STARTED     = 15;
  public final static int SERVICE_STOPPED     = 16;
  public final static int SUBSCRIBED          = 17;
  public final static int UNSUBSCRIBED        = 18;
  public final static int GET_OVERRIDE        = 19;
  public final static int AT_STEADY_STATE     = 20;
  public final static int RR                  = 21;
  public final static int TOTAL_EXECUTE_TIME  = 22;
  public final static int STATION_STARTED     = 23;
  public final static int SELF_GOVERNED_NAME  = 24;
  public final static int SELF_GOVERNED_DISPLAY_NAME = 25;

  /**
   * The next group continues at 30 to 32, separate from the contiguous 1 to 25 run above.
   */
  public final static int BATCH_CHANGED       = 30;
  public final static int TOTAL_EXECUTE_COUNT = 31;
  public final static int RESET_EXECUTE_STATS = 32;

  /**
   * The ids in the hundreds start here at 101 and run up to 118 further down.
   */
  public final static int MOUNT               = 101;
  public final static int UNMOUNT             = 102;
  public final static int GENERATE_HANDLES    = 103;
  public final static int ENSURE_LOADED       = 104;
  public final static int HOLD_MIX_IN_UPDATES = 105;
  public final static int DELETE_PROPS        = 106;
  public final static int UNDELETE_PROPS      = 107;
  public final static int SET_SPACE           = 108;
  /**
   * The deprecated constant keeps its value of 109. The suppression only silences the IDE warning
   * that a deprecated member is still referenced, and removing the constant would stop any code
   * that names it from compiling.
   */
  @SuppressWarnings("DeprecatedIsStillUsed")
  @Deprecated
  public final static int RPC                 = 109;
  public final static int TOUCH               = 110;
  public final static int GENERATE_UNIQUE_NAME = 111;
  public final static int MAKE_DELETE_OP      = 112;
  public final static int MAKE_INTRA_MOVE     = 113;
  public final static int MAKE_COMP_TRANSFER  = 114;
  public final static int MAKE_FILE_COMP_TRANSFER = 115;
  public final static int GET_COMPONENT       = 116;

  public final static int SKIP_INTERN         = 116;

  public final static int VIRTUAL_SUBSCRIBED    = 117;
  public final static int VIRTUAL_UNSUBSCRIBED  = 118;

  /**
   * Each later group takes its own hundreds range: 201 here, then 301, 401, and so on. This keeps
   * ids from different groups apart as long as a group stays under 100 entries.
   */
  public final static int GET_AWT          = 201;
  public final static int SET_AWT          = 202;
  public final static int GET_IMAGE        = 203;
  public final static int SET_IMAGE        = 204;
  public final static int SET_BASE_ORD     = 205;
  public final static int GET_PEER         = 206;

  public final static int IS_WIDGET        = 301;
  public final static int GET_BINDER       = 302;
  public final static int UPDATE_BINDING   = 303;
  public final static int PX_EDITOR        = 304;
  public final static int SHOW_ACCELERATORS = 305;
  public final static int UPDATE_COLORS    = 306;
  public final static int PX_INCLUDE       = 307;
  public final static int RELOAD_REQUIRED  = 308;

  public final static int ACTIVATED        = 401;
  public final static int DEACTIVATED      = 402;
  public final static int MAKE_BINDER      = 403;
  public final static int GET_REMOTE_VERSION = 404;
  public final static int GET_MODULES      = 405;
  public final static int RESET_WIDGET     = 406;

  public final static int CHECK_LICENSE_LIMIT = 501;
  public final static int GET_ALARM_SUPPORT   = 502;
  public final static int GET_LICENSE_COUNT   = 503;

  public final static int GET_ALARM_QUEUE   = 601;
  public final static int GET_ALARM_STORE   = 602;

  public final static int ORION_TABLE_DEF      = 701;
  public final static int ORION_INIT_ORIG      = 702;
  public final static int ORION_GET_ORIG_VALUE = 703;

  public final static int FOX_SESSION            = 801;
  public final static int STATION_FOX_SESSION    = 802;
  public final static int FOX_SESSION_TYPE       = 803;
  public final static int FOX_UNAUTHENTICATED_MSG= 804;
  public final static int FOXS_SESSION           = 805;
  public final static int STATION_FOXS_SESSION   = 806;

  public final static int ADD_UNRESTRICTED_FILE_PATH = 901;
  public final static int REMOVE_UNRESTRICTED_FILE_PATH = 902;

  /**
   * From here on, the ranges step by a hundred on the thousands scale: 1001, 1101, 1200 and 1300.
   */
  public final static int INITIALIZE_PLATFORM    = 1001;
  public final static int INIT_DATA_RECOVERY_RESTORE = 1002;
  public final static int ENGINE_PANIC           = 1003;

  public final static int RETRIEVE_TIMEZONE_ERA      = 1101;
  public final static int CREATE_TIMEZONE_FROM_HISTORICAL = 1102;
  public final static int CREATE_RULE_FROM_HISTORICAL = 1103;
  public final static int CREATE_RULE_FROM_JAVA_TIME_ZONE = 1104;

  public final static int GET_TABLE_HANDLE           = 1200;

  public final static int LEVELELEM_IS_CACHED        = 1300;
  public final static int LEVELELEM_ADD_CACHED_CHILD = 1301;
  public final static int LEVELELEM_GET_CACHED_CHILDREN = 1302;
  public final static int LEVELELEM_GET_LEVELDEF        = 1303;
  public final static int HIERARCHY_SET_CACHED_ROOT = 1304;

  /**
   * These five ids sit at 9900 to 9904, well above the highest framework value shown, which is
   * 1304.
   */
  public final static int USER_DEFINED_0 = 9900;
  public final static int USER_DEFINED_1 = 9901;
  public final static int USER_DEFINED_2 = 9902;
  public final static int USER_DEFINED_3 = 9903;
  public final static int USER_DEFINED_4 = 9904;
}
