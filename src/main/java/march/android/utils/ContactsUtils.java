/*
 * Turns a contact picked through an Intent result into a ContactBean holding a name and a phone
 * number. The method reads the picked contact row and, if that contact has a number, queries its
 * phone rows by contact id. It returns null when the contact has no number or no phone rows.
 */
package march.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import march.android.bean.ContactBean;

public class ContactsUtils {
    @SuppressWarnings("deprecation")
    public static ContactBean getOneContact(Activity activity , Intent data) {
        ContactBean bean = null;
        Uri uri = data.getData();
        Cursor cursor = activity.managedQuery(uri , null, null, null, null);
        cursor.moveToFirst();
        //判断此人是否有电话号码
        int phone = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);

        // HAS_PHONE_NUMBER is nonzero when the contact has at least one number.
        int x = cursor.getInt(phone);
        //只返回最后一个电话号码
        if(x > 0) {
            String num = null;
            int id = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            String contactId = cursor.getString(id);
            //取得电话信息
            Cursor phones = activity.getContentResolver().query(
                    Phone.CONTENT_URI, null, 
                    Phone.CONTACT_ID + "=" + contactId, 
                    null, null);
            if(phones.moveToFirst()){
                while (!phones.isAfterLast()) {
                    int index = phones.getColumnIndex(Phone.NUMBER);
                    int nameIndex = phones.getColumnIndex(Phone.DISPLAY_NAME);
                    num = phones.getString(index);
                    String name = phones.getString(nameIndex);
                    // Each pass replaces bean, so with three phone rows the returned name and
                    // number come from the third.
                    bean = new ContactBean();
                    bean.setContactName(name);
                    bean.setContactNumeber(num);
                    phones.moveToNext();
                }
                if(!phones.isClosed()){
                    phones.close();
                }

            }
        }
        return bean;
    }
}
