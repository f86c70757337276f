package com.by.pubgclnr.cln.core.data.prefs

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

class PrefsRepository(context: Context) {
    private val shareds: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)



    fun getUtilizedSize() = shareds.getInt(KEY_UTILIZED_SIZE, 0)
    @SuppressLint("ApplySharedPref")
    fun saveUtilizedSize(value: Int) {
        // commit() writes synchronously, unlike the apply() calls elsewhere. addUtilizedSize then
        // reads back a value that is already persisted.
        shareds.edit().putInt(KEY_UTILIZED_SIZE, value).commit()
    }
    fun addUtilizedSize(value: Int) {
        // Read-modify-write on an Int. For example, 100 stored plus 25 gives 125.
        saveUtilizedSize(getUtilizedSize() + value)
    }

    /**
     * Every cleaning option defaults to enabled until the user saves a choice.
     */
    fun isCleanEmptyDirectories() = shareds.getBoolean(KEY_IS_CLEAN_EMPTY_DIRECTORIES, true)

    fun saveCleanEmptyDirectories(value: Boolean) =
        shareds.edit().putBoolean(KEY_IS_CLEAN_EMPTY_DIRECTORIES, value).apply()

    fun isCleanApk() = shareds.getBoolean(KEY_IS_CLEAN_APK, true)

    fun saveCleanApk(value: Boolean) = shareds.edit().putBoolean(KEY_IS_CLEAN_APK, value).apply()

    fun isCleanTrash() = shareds.getBoolean(KEY_IS_CLEAN_TRASH, true)

    fun saveCleanTrash(value: Boolean) = shareds.edit().putBoolean(KEY_IS_CLEAN_TRASH, value).apply()

    fun isCleanCache() = shareds.getBoolean(KEY_IS_CLEAN_CACHE, true)

    fun saveCleanCache(value: Boolean) = shareds.edit().putBoolean(KEY_IS_CLEAN_CACHE, value).apply()


    fun saveLastCleanedDate(value: Long) = shareds.edit().putLong(KEY_LAST_CLEANED_DATE, value).apply()

    /**
     * Returns 0 if no clean has been recorded yet.
     */
    fun getLastCleanedDate(): Long = shareds.getLong(KEY_LAST_CLEANED_DATE, 0)

    fun saveTrashToday(volume :Int ) = shareds.edit().putInt(KEY_TRASH_TODAY, volume).apply()
    fun saveCacheToday(volume :Int ) = shareds.edit().putInt(KEY_CACHE_TODAY, volume).apply()

    fun getTrashToday() = shareds.getInt(KEY_TRASH_TODAY, 0)
    fun getCacheToday()= shareds.getInt(KEY_CACHE_TODAY, 0)


    fun saveWorkPlanned(value: Boolean) = shareds.edit().putBoolean(KEY_WORK_PANNED, value).apply()

    fun isWorkPlanned() = shareds.getBoolean(KEY_WORK_PANNED, false)


    companion object{
        // Renaming the file or any key below orphans the stored values, and reads fall back to
        // their defaults.
        private const val PREFS_NAME = "beclean_prefs"

        private const val KEY_UTILIZED_SIZE= "KEY_UTILIZED_SIZE"
        private const val KEY_IS_CLEAN_EMPTY_DIRECTORIES = "KEY_IS_CLEAN_EMPTY_DIRECTORIES"
        private const val KEY_IS_CLEAN_APK = "KEY_IS_CLEAN_APK"
        private const val KEY_IS_CLEAN_TRASH = "KEY_IS_CLEAN_TRASH"
        private const val KEY_IS_CLEAN_CACHE = "KEY_IS_CLEAN_CACHE"
        private const val KEY_LAST_CLEANED_DATE ="KEY_LAST_CLEANED_DATE"
        private const val KEY_WORK_PANNED = "KEY_WORK_PANNED"

        private const val KEY_CACHE_TODAY = "KEY_CACHE_TODAY"
        private const val KEY_TRASH_TODAY= "KEY_TRASH_TODAY"
    }

    }
