/*
 * Wraps one private SharedPreferences file with typed getters and setters for cleaning settings
 * and counters. Each value lives under its own string key, and each getter supplies a default when
 * nothing is stored: the four cleaning toggles default to true, the work-planned flag to false,
 * and the numbers to zero. Most setters write with apply, which updates memory at once and
 * persists in the background, while saveUtilizedSize uses commit instead. No method depends on
 * another being called first.
 */
package com.by.pubgclnr.cln.core.data.prefs

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

class PrefsRepository(context: Context) {
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)



    fun getUtilizedSize() = sharedPreferences.getInt(KEY_UTILIZED_SIZE, 0)
    @SuppressLint("ApplySharedPref")
    fun saveUtilizedSize(value: Int) {
        // commit blocks until the write reaches disk, unlike the apply calls below.
        sharedPreferences.edit().putInt(KEY_UTILIZED_SIZE, value).commit()
    }
    /**
     * Adds to the stored total by reading it and then saving the sum: a stored 300 plus a value of
     * 50 saves 350.
     */
    fun addUtilizedSize(value: Int) {
        saveUtilizedSize(getUtilizedSize() + value)
    }

    fun isCleanEmptyDirectories() = sharedPreferences.getBoolean(KEY_IS_CLEAN_EMPTY_DIRECTORIES, true)

    fun saveCleanEmptyDirectories(value: Boolean) =
        sharedPreferences.edit().putBoolean(KEY_IS_CLEAN_EMPTY_DIRECTORIES, value).apply()

    fun isCleanApk() = sharedPreferences.getBoolean(KEY_IS_CLEAN_APK, true)

    fun saveCleanApk(value: Boolean) = sharedPreferences.edit().putBoolean(KEY_IS_CLEAN_APK, value).apply()

    fun isCleanTrash() = sharedPreferences.getBoolean(KEY_IS_CLEAN_TRASH, true)

    fun saveCleanTrash(value: Boolean) = sharedPreferences.edit().putBoolean(KEY_IS_CLEAN_TRASH, value).apply()

    fun isCleanCache() = sharedPreferences.getBoolean(KEY_IS_CLEAN_CACHE, true)

    fun saveCleanCache(value: Boolean) = sharedPreferences.edit().putBoolean(KEY_IS_CLEAN_CACHE, value).apply()


    fun saveLastCleanedDate(value: Long) = sharedPreferences.edit().putLong(KEY_LAST_CLEANED_DATE, value).apply()

    fun getLastCleanedDate(): Long = sharedPreferences.getLong(KEY_LAST_CLEANED_DATE, 0)

    fun saveTrashToday(volume :Int ) = sharedPreferences.edit().putInt(KEY_TRASH_TODAY, volume).apply()
    fun saveCacheToday(volume :Int ) = sharedPreferences.edit().putInt(KEY_CACHE_TODAY, volume).apply()

    fun getTrashToday() = sharedPreferences.getInt(KEY_TRASH_TODAY, 0)
    fun getCacheToday()= sharedPreferences.getInt(KEY_CACHE_TODAY, 0)


    fun saveWorkPlanned(value: Boolean) = sharedPreferences.edit().putBoolean(KEY_WORK_PLANNED, value).apply()

    fun isWorkPlanned() = sharedPreferences.getBoolean(KEY_WORK_PLANNED, false)


    companion object{
        private const val PREFS_NAME = "beclean_prefs"

        private const val KEY_UTILIZED_SIZE= "KEY_UTILIZED_SIZE"
        private const val KEY_IS_CLEAN_EMPTY_DIRECTORIES = "KEY_IS_CLEAN_EMPTY_DIRECTORIES"
        private const val KEY_IS_CLEAN_APK = "KEY_IS_CLEAN_APK"
        private const val KEY_IS_CLEAN_TRASH = "KEY_IS_CLEAN_TRASH"
        private const val KEY_IS_CLEAN_CACHE = "KEY_IS_CLEAN_CACHE"
        private const val KEY_LAST_CLEANED_DATE ="KEY_LAST_CLEANED_DATE"
        // Values already saved are found under this exact string, so changing it makes the flag
        // read as false again.
        private const val KEY_WORK_PLANNED = "KEY_WORK_PANNED"

        private const val KEY_CACHE_TODAY = "KEY_CACHE_TODAY"
        private const val KEY_TRASH_TODAY= "KEY_TRASH_TODAY"
    }

    }
