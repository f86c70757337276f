/*
 * Declares an AndroidViewModel with no members beyond its application.
 */
package com.by.pubgclnr.cln.view.main

import android.app.Application
import androidx.lifecycle.AndroidViewModel

class MainViewModel(application: Application) : AndroidViewModel(application)
