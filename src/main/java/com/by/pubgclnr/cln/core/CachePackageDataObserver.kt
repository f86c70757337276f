/*
 * Binder callback for package data removal; each completion result is received and discarded.
 */
package com.by.pubgclnr.cln.core

import android.content.pm.IPackageDataObserver

class CachePackageDataObserver:IPackageDataObserver.Stub(){
    override fun onRemoveCompleted(packageName: String, succeeded: Boolean) {

    }
}
