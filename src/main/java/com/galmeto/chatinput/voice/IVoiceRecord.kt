/*
 * The panel drives an implementer through these four calls, and the only value it passes is the
 * finished flag of onStopRecord.
 */
package com.galmeto.chatinput.voice

/**
 * Records what the chat input's hold-to-talk panel asks for.
 */
interface IVoiceRecord {

    fun onStartRecord()

    /** [finished] is true when the finger was lifted on the panel, false when it slid away or the touch was cancelled. */
    fun onStopRecord(finished: Boolean)

    /** The finger slid far above the panel: lifting it now drops the recording. */
    fun onSlideToCancel()

    fun onSlideBack()
}
