/*
 * Holds string constants used as Intent action names for broadcasts. Because they are const vals,
 * every use is copied into the calling code when it is compiled, so a changed value needs all
 * senders and receivers rebuilt together.
 */
package com.evvevio.receiver

object BroadCastAction {

    /**
     * Actions are matched as exact strings, so each constant here must keep a value distinct from
     * every other, or one receiver would catch broadcasts meant for another.
     */
    const val ACTION_SWITCH_REST_TO_WORK = "com.evvevio.action.mode.rest.to.work"
    const val ACTION_SWITCH_WORK_MODE_CLEAR_REST = "com.evvevio.action.mode.rest.to.work.clear"
    const val ACTION_SWITCH_REST_TO_WORK_NO_ALERT = "com.evvevio.action.mode.rest.to.work.no.alert"
    const val ACTION_ALERT_SWITCH_REST_TO_WORK = "com.evvevio.action.alert.rest.to.work"
    const val ACTION_SWITCH_WORK_TO_REST = "com.evvevio.action.mode.work.to.rest"
    const val ACTION_SWITCH_WORK_TO_REST_ALERT = "com.evvevio.action.alert.work.to.rest"
    const val ACTION_FORCE_REST_MODE = "com.evvevio.action.mode.rest"
    const val ACTION_FORCE_LOGOUT = "com.evvevio.action.logout"

    /**
     * Speed, rest-period, timer and dismiss alert actions use the same exact matching as the mode
     * actions above.
     */
    const val ACTION_MOVING_NO_DECLARATION = "com.evvevio.speed.declaration"
    const val ACTION_ALERT_MOVING_WITH_MAJOR_FAILURE = "com.evvevio.speed.majorfailure"
    const val ACTION_ALERT_MOVING_WITHOUT_CHECK_LIST_SUBMITTED = "com.evvevio.speed.nochecllist"
    const val ACTION_ALERT_LESS_LONG_NIGHT = "com.evvevio.less.longnight"
    const val ACTION_ALERT_NO_LONG_NIGHT = "com.evvevio.no.longnight"
    const val ACTION_TIMER_ALERT = "com.evvevio.countdown.alert"
    const val ACTION_DISMISS_ALERT = "com.evvevio.dismissalert"

    const val ACTION_SYNC_COMPLETED = "com.evvevio.sync.completed"
}
