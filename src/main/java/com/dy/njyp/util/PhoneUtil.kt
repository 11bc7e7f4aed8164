package com.dy.njyp.util

import android.content.Context
import android.provider.ContactsContract
import com.dy.njyp.mvp.model.entity.PhoneDto

/**
 * Reads the phone's contacts (name and number, one entry per number) when built. Needs READ_CONTACTS;
 * without it, or without contacts, [phone] is empty. Reading is blocking, so build it off the main thread.
 */
class PhoneUtil(context: Context) {

    val phone: MutableList<PhoneDto> = ArrayList()

    init {
        try {
            context.contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                arrayOf(
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER
                ),
                null, null, null
            )?.use { cursor ->
                val seen = HashSet<String>()
                while (cursor.moveToNext()) {
                    val name = cursor.getString(0) ?: ""
                    val number = cursor.getString(1) ?: continue
                    if (number.isNotBlank() && seen.add(number)) {
                        phone.add(PhoneDto(name, number))
                    }
                }
            }
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }
}
