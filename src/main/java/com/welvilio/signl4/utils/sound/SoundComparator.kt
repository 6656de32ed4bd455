package com.welvilio.signl4.utils.sound

/**
 * Orders ringtones by their shown name, ignoring case.
 */
class SoundComparator : Comparator<Sound> {
    override fun compare(first: Sound, second: Sound): Int =
        first.name.compareTo(second.name, ignoreCase = true)
}
