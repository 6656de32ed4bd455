/*
 * Numbered alert event kinds 0 through 7 in declaration order, so value equals ordinal here; the
 * empty companion allows companion extension functions.
 */
package com.welvilio.signl4.model.remote

enum class AlertEventType(val value: Int) {
  Unspecific(0),
  AlertOpened(1),
  AlertAcknowledged(2),
  AlertClosed(3),
  AlertOverdue(4),
  AlertBreached(5),
  AlertAcknowledgeUndo(6),
  AlertCloseUndo(7);

  companion object
}
