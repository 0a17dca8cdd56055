/*
 * Holds one mutable set of transfer figures for a resource kind, plus an optional listener that is
 * asked to report through notifyListener. Callers set the public fields directly and then call
 * notifyListener, while copy gives a separate snapshot carrying the same figures. Equality and
 * hashing cover every field except the listener.
 */
package com.ralrorel.mobile.backupstate

import com.ralrorel.mobile.entity.ResourceKind

class Statistic @JvmOverloads constructor(
        val kind: ResourceKind,
        val listener: OperationStatistics?,
        val source: Origin = Origin.MOBILE
) {
    /**
     * All figures start at zero, with an empty message and IDLE, so a fresh instance equals any
     * other fresh one with the same kind and source.
     */
    var startTime: Long = 0
    var totalSize: Long = 0
    var finishTime: Long = 0
    var duration: Long = 0
    var message: String = ""
    var state: TransferState = TransferState.IDLE
    var sentBytes: Long = 0
    var retries: Long = 0
    var progress: Long = 0
    var transferredBytes: Long = 0
    var rate: Long = 0

    /**
     * The listener is left out, so two statistics reporting to different listeners still compare
     * equal when all their figures match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Statistic

        if (kind != other.kind) return false
        if (source != other.source) return false
        if (startTime != other.startTime) return false
        if (totalSize != other.totalSize) return false
        if (finishTime != other.finishTime) return false
        if (duration != other.duration) return false
        if (message != other.message) return false
        if (state != other.state) return false
        if (sentBytes != other.sentBytes) return false
        if (retries != other.retries) return false
        if (progress != other.progress) return false
        if (transferredBytes != other.transferredBytes) return false
        if (rate != other.rate) return false

        return true
    }

    /**
     * Because the hash includes the mutable fields, changing any of them after the object is put
     * in a hashed collection changes its hash.
     */
    override fun hashCode(): Int {
        var result = kind.hashCode()
        result = 31 * result + source.hashCode()
        result = 31 * result + startTime.hashCode()
        result = 31 * result + totalSize.hashCode()
        result = 31 * result + finishTime.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + message.hashCode()
        result = 31 * result + state.hashCode()
        result = 31 * result + sentBytes.hashCode()
        result = 31 * result + retries.hashCode()
        result = 31 * result + progress.hashCode()
        result = 31 * result + transferredBytes.hashCode()
        result = 31 * result + rate.hashCode()
        return result
    }

    /**
     * A null argument keeps this instance's listener; the figures are then set field by field, so
     * later changes to either object don't affect the other.
     */
    fun copy(listener: OperationStatistics?) : Statistic {
        val newItem = Statistic(kind, listener ?: this.listener, source)

        with(newItem) {
            startTime = this@Statistic.startTime
            totalSize = this@Statistic.totalSize
            finishTime = this@Statistic.finishTime
            duration = this@Statistic.duration
            message = this@Statistic.message
            state = this@Statistic.state
            sentBytes = this@Statistic.sentBytes
            retries = this@Statistic.retries
            progress = this@Statistic.progress
            transferredBytes = this@Statistic.transferredBytes
            rate = this@Statistic.rate
        }

        return newItem
    }

    override fun toString(): String {
        // Shows the kind name and progress, so 40 of 100 bytes prints as the name followed by
        // 40/100.
        return "Statistic={${kind.name} $transferredBytes/$totalSize}"
    }

    /**
     * Does nothing when no listener was given.
     */
    fun notifyListener() {
        listener?.report()
    }

    enum class TransferState {
        IDLE,
        UPLOAD,
        DOWNLOAD
    }

    enum class Origin {
        UNKNOWN,
        MOBILE,
        DESKTOP
    }
}
