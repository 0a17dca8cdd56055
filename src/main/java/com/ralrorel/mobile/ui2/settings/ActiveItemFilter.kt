package com.ralrorel.mobile.ui2.settings

import com.ralrorel.mobile.destinations.Destination
import io.reactivex.functions.Function

/**
 * This filter returns list with active destinations from given list
 */
object ActiveItemFilter : Function<List<Destination>, List<Destination>> {
  /**
   * Keeps input order and returns a new list, empty when nothing is accepted; the input is never
   * modified.
   */
  override fun apply(list: List<Destination>): List<Destination> {
    val activeCloudItems = ArrayList<Destination>()
    for (storage in list) {
      if (storage.accept(true)) {
        activeCloudItems.add(storage)
      }
    }
    return activeCloudItems
  }
}
