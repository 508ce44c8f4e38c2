/*
 * Copies data between plain Java objects and content provider rows through reflection on public
 * fields. Reads go from resolver.query to cursor2VO or cursor2VOList and then to setValues2Fields,
 * which creates an object and fills each field from the column with the same name, ignoring case.
 * Writes go through addVO or updateVO, which copy field values into ContentValues. getBasicClass
 * and isBasicType decide which field types are copied directly. The send-queue methods read
 * SendRequest rows by fixed column names and split the "@"-joined attachment strings.
 */
package com.obvalin.beside.utils.sql;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.SendRequest;
import com.obvalin.beside.utils.log.LogSystem;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HappySQL {
    private static final String TAG = "HappySQL";

    /**
     * Returns the first row as a classType instance. Returns null when the query gives no cursor
     * or the mapping throws.
     */
    public static Object sql2VO(ContentResolver resolver, Uri uri, Class classType, String[] projection,
            String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        return cursor2VO(c, classType);
    }

    public static Object sql2VO(ContentResolver resolver, Uri uri, Class classType) {
        Cursor c = resolver.query(uri, null, null, null, null);
        return cursor2VO(c, classType);
    }

    // Inserts the public fields of vo and returns the new row id
    public static String addVO(ContentResolver resolver, Uri uri, Object vo) {
        // find the class fields
        Field[] vf = vo.getClass().getFields();

        ContentValues initialValues = new ContentValues();

        int i = 0;
        while (i < vf.length) {
            Field f = vf[i];
            String value = "";
            // Modifier.toString lists modifiers in canonical order, such as "public static final",
            // so only fields that are both static and final are skipped. A static field without
            // final is still copied.
            value = Modifier.toString(f.getModifiers());

            // skip constants
            if ((value != null) && (value.contains("static final"))) {
                i++;
                continue;
            }
            Class classType = f.getType();
            // Primitive field types become their wrappers, so int and Integer fields take the same
            // branch below. Types other than these and String are not put into the values.
            classType = getBasicClass(classType);

            // _id is never written, so the row id comes from the provider's insert.
            if (!f.getName().equals("_id")) {
                try {
                    if (classType.equals(Short.class)) {
                        initialValues.put(f.getName(), f.getShort(vo));
                    } else if (classType.equals(Integer.class)) {
                        initialValues.put(f.getName(), f.getInt(vo));
                    } else if (classType.equals(Long.class)) {
                        initialValues.put(f.getName(), f.getLong(vo));
                    } else if (classType.equals(Float.class)) {
                        initialValues.put(f.getName(), f.getFloat(vo));
                    } else if (classType.equals(Double.class)) {
                        initialValues.put(f.getName(), f.getDouble(vo));
                    } else if (classType.equals(Boolean.class)) {
                        initialValues.put(f.getName(), f.getBoolean(vo));
                    } else if (classType.equals(Byte.class)) {
                        initialValues.put(f.getName(), f.getByte(vo));
                    } else if (classType.equals(String.class)) {
                        initialValues.put(f.getName(), (String) f.get(vo));
                    }

                } catch (IllegalArgumentException e) {
                    // A field that the chosen getter can't read is printed and left out, and the
                    // loop goes on with the next field.
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            i++;
        }
        Uri inserResult = null;
        try {
            inserResult = resolver.insert(uri, initialValues);
            if (inserResult != null) {
                // The id is the second path segment of the returned URI: a path of /notes/42 has
                // segments notes and 42, which gives "42". "0" is returned when insert gives null
                // or throws.
                return inserResult.getPathSegments().get(1);
            }
        } catch (Exception e) {
            LogSystem.e(TAG, "insert error", e);
        }
        return "0";
    }

    /**
     * Like addVO, static final fields are skipped here. Returns 0 when the update throws.
     */
    public static int updateVO(ContentResolver resolver, Uri uri, Object vo, String selection,
            String[] selectionArgs) {
        // find the class fields
        Field[] vf = vo.getClass().getFields();

        ContentValues initialValues = new ContentValues();

        int i = 0;
        while (i < vf.length) {
            Field f = vf[i];
            String value = Modifier.toString(f.getModifiers());

            // skip constants
            if ((value != null) && (value.contains("static final"))) {
                i++;
                continue;
            }

            Class classType = f.getType();
            classType = getBasicClass(classType);

            // As in addVO, _id is never written, so an update can't change a row's id.
            if (!f.getName().equals("_id")) {
                try {
                    if (classType.equals(Short.class)) {
                        initialValues.put(f.getName(), f.getShort(vo));
                    } else if (classType.equals(Integer.class)) {
                        initialValues.put(f.getName(), f.getInt(vo));
                    } else if (classType.equals(Long.class)) {
                        initialValues.put(f.getName(), f.getLong(vo));
                    } else if (classType.equals(Float.class)) {
                        initialValues.put(f.getName(), f.getFloat(vo));
                    } else if (classType.equals(Double.class)) {
                        initialValues.put(f.getName(), f.getDouble(vo));
                    } else if (classType.equals(Boolean.class)) {
                        initialValues.put(f.getName(), f.getBoolean(vo));
                    } else if (classType.equals(Byte.class)) {
                        initialValues.put(f.getName(), f.getByte(vo));
                    } else if (classType.equals(String.class)) {
                        initialValues.put(f.getName(), (String) f.get(vo));
                    }

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            i++;
        }
        int updateNum = 0;
        try {
            // selection and selectionArgs pick the rows. Every non-constant public field is
            // written, so fields left at default values overwrite the stored ones.
            updateNum = resolver.update(uri, initialValues, selection, selectionArgs);
        } catch (Exception e) {
            LogSystem.e(TAG, "update error", e);
        }
        return updateNum;
    }

    /**
     * Maps every row of the query, in cursor order, into a new classType instance.
     */
    public static List sql2VOList(ContentResolver resolver, Uri uri, Class classType, String[] projection,
            String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        return cursor2VOList(c, classType);
    }

    public static List sql2VOList(ContentResolver resolver, Uri uri, Class classType) {
        Cursor c = resolver.query(uri, null, null, null, null);
        return cursor2VOList(c, classType);
    }

    /**
     * Reads only the first row. Any exception during mapping is printed and null is returned, and
     * the cursor is closed whether or not mapping succeeds.
     */
    private static Object cursor2VO(Cursor cursor, Class classType) {
        try {
            if (cursor != null) {
                cursor.moveToNext();
                return setValues2Fields(cursor, classType);
            }
        } catch (Exception e) {

            System.out.println(e);
            System.out.println("ERROR @：cursor2VO");

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns null, not an empty list, when the cursor is null or any row fails to map. An empty
     * cursor gives an empty LinkedList.
     */
    private static List cursor2VOList(Cursor cursor, Class classType) {
        if (cursor != null) {
            List vos = new LinkedList();
            try {
                while (cursor.moveToNext()) {
                    vos.add(setValues2Fields(cursor, classType));
                }
                return vos;
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("ERROR @：cursor2VOList");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }
        return null;
    }

    /**
     * classType needs a public no-argument constructor for newInstance. Fields are matched to
     * columns by name without regard to case, so a column "UserId" fills a field userId. Fields
     * with no matching column, or whose column is null, keep their defaults.
     */
    private static Object setValues2Fields(Cursor cursor, Class classType) throws Exception {
        String[] fieldStrings = cursor.getColumnNames();
        Object vo = null;
        vo = classType.newInstance();
        // getFields returns public fields only, inherited ones included, so non-public fields are
        // never filled.
        Field[] fs = classType.getFields();

        int i = 0;

        while (i < fs.length) {
            Field f = fs[i];

            Class ftype = f.getType();

            int j = 0;
            while (j < fieldStrings.length) {

                // column name
                String fieldName = fieldStrings[j];

                // Primitives become their wrapper, e.g. int becomes Integer. Integer("5") is then
                // unboxed into the int field. For boolean, Boolean(String) is true only for "true"
                // in any case, so a stored 1 is turned into "true" first.
                ftype = getBasicClass(ftype);

                // nested object: fill it from the same cursor row
                if (!isBasicType(ftype)) {
                    // A field of any other type is built by recursion from the same row, and its
                    // own public fields are matched against the same columns. This happens on the
                    // first column visited, before any name check.
                    Object o = setValues2Fields(cursor, ftype);
                    f.set(vo, o);
                    break;
                }

                if (!fieldName.equalsIgnoreCase(f.getName())) {
                    j++;
                    continue;
                }

                // The column is read as text, and the wrapper's String constructor then parses it,
                // e.g. Long("42"). Text that doesn't parse throws, and the calling method turns
                // that into null.
                String value = cursor.getString(cursor.getColumnIndex(fieldName));
                if (value == null) {
                    break;
                }
                if (value == null) {
                    value = "";
                }
                if (ftype.equals(Boolean.class) && value.equals("1")) {
                    value = "true";
                }
                // Every type that passes isBasicType, String included, has a String constructor,
                // so this lookup finds one for each of them.
                Constructor c = ftype.getConstructor(String.class);
                Object new_obj = c.newInstance(value);
                f.setAccessible(true);
                f.set(vo, new_obj);
                break;
            }
            i++;
        }
        return vo;

    }

    /**
     * Only the seven wrapper types and String count as basic. Primitive classes return false, so
     * callers pass them through getBasicClass first.
     */
    private static boolean isBasicType(Class c) {
        if (c.equals(Integer.class)) {
            return true;
        }
        if (c.equals(Long.class)) {
            return true;
        }
        if (c.equals(Float.class)) {
            return true;
        }
        if (c.equals(Double.class)) {
            return true;
        }
        if (c.equals(Boolean.class)) {
            return true;
        }
        if (c.equals(Byte.class)) {
            return true;
        }
        if (c.equals(Short.class)) {
            return true;
        }
        if (c.equals(String.class)) {
            return true;
        }
        return false;

    }

    /**
     * Maps seven primitives to their wrappers. Any class not in the map comes back from
     * getBasicClass unchanged.
     */
    private static Map<Class, Class> basicMap = new HashMap<Class, Class>();

    static {
        basicMap.put(int.class, Integer.class);
        basicMap.put(long.class, Long.class);
        basicMap.put(float.class, Float.class);
        basicMap.put(double.class, Double.class);
        basicMap.put(boolean.class, Boolean.class);
        basicMap.put(byte.class, Byte.class);
        basicMap.put(short.class, Short.class);
    }

    /**
     * int.class gives Integer.class, while String.class or a model class is returned as it is.
     */
    public static Class<? extends Object> getBasicClass(Class classType) {
        Class<? extends Object> reClass = basicMap.get(classType);
        if (reClass != null) {
            return reClass;
        }
        return classType;
    }

    /**
     * Collects the attachment paths of every row into one list. A video value holds two paths
     * split at its first "@", and an image value may hold any number of "@"-joined paths. Video
     * "v1@v2" and image "i1@i2" add v1, v2, i1, i2. A null cursor gives null. Any exception, such
     * as from a video value with no "@", sets the whole result to null.
     */
    public static ArrayList<String> querySendQueueAttachment(ContentResolver resolver, Uri uri) {
        ArrayList<String> arrayList = null;
        Cursor c = resolver.query(uri, null, null, null, null);
        if (c != null) {
            arrayList = new ArrayList<String>();
            try {
                while (c.moveToNext()) {
                    String vedio = c.getString(c.getColumnIndex("attachment_video"));
                    String image = c.getString(c.getColumnIndex("attachment_image"));
                    if (vedio != null) {
                        int index = vedio.indexOf("@");
                        arrayList.add(vedio.substring(0, index));
                        arrayList.add(vedio.substring(index + 1, vedio.length()));
                    }
                    if (image != null) {
                        String[] images = image.split("@");
                        for (int i = 0; i < images.length; i++) {
                            arrayList.add(images[i]);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                arrayList = null;
            } finally {
                c.close();
            }
        }
        return arrayList;
    }

    /**
     * Reads the row the cursor is on now and never moves or closes it, so the caller must position
     * it and close it. Any exception gives null.
     */
    public static SendRequest querySendQueueData(Cursor c) {
        SendRequest entry = null;
        if (c == null) {
            return entry;
        }
        try {
            ArrayList<Attachment> list = new ArrayList<Attachment>();
            entry = new SendRequest();
            {

                entry.from_person_or_group = c
                        .getInt(c
                                .getColumnIndex("from_person_or_group"));
                entry.group_id = c.getLong(c
                        .getColumnIndex("group_id"));
                entry.group_uri = c.getString(c
                        .getColumnIndex("group_uri"));

                entry.uuid = c.getString(c.getColumnIndex("uuid"));
                entry.state = c.getInt(c.getColumnIndex("state"));
                entry.time = c.getLong(c.getColumnIndex("time"));
                entry.marker_id = c.getLong(c
                        .getColumnIndex("marker_id"));
                entry.marker_name = c.getString(c
                        .getColumnIndex("marker_name"));
                entry.permission = c.getInt(c
                        .getColumnIndex("permission"));
                entry.type = c.getInt(c.getColumnIndex("type"));
                entry.content = c.getString(c
                        .getColumnIndex("content"));
                entry.attachment_video = c.getString(c
                        .getColumnIndex("attachment_video"));
                entry.attachment_image = c.getString(c
                        .getColumnIndex("attachment_image"));

                String video = entry.attachment_video;
                String image = entry.attachment_image;
                // The thumb is the text before the first "@" and the attachment path the text
                // after it. type is set to 1 here, while localType uses the video constant.
                if (video != null) {
                    Attachment att = new Attachment();
                    int index = video.indexOf("@");
                    att.localThumbUri = video.substring(0, index);
                    att.localAttachmentUri = video.substring(index + 1, video.length());
                    att.type = 1;
                    att.localType = Attachment.TYPE_ATTCHMENT_VIDEO;
                    list.add(att); // add att
                }
                if (image != null) {
                    String[] images = image.split("@");
                    // Pieces are read in pairs, thumb at the even index and attachment at the
                    // next, so "t1@a1@t2@a2" gives two attachments. An odd number of pieces makes
                    // images[i + 1] run past the end, and the whole entry becomes null.
                    for (int i = 0; i < images.length; i = i + 2) {
                        Attachment att = new Attachment();
                        att.localThumbUri = images[i];
                        att.localAttachmentUri = images[i + 1];
                        // <imagethumb、attachmenturl>01@02@11@12
                        att.type = Attachment.TYPE_ATTCHMENT_IMAGE;
                        att.localType = Attachment.TYPE_ATTCHMENT_IMAGE;
                        list.add(att);
                    }
                }
                // The video attachment, if any, comes first, then the images in string order.
                entry.attachments = list.toArray(new Attachment[list
                        .size()]);

            }
        } catch (Exception e) {
            e.printStackTrace();
            entry = null;
        }
        return entry;
    }

    /**
     * Maps each row through the single-row version. That version catches its own exceptions, so a
     * row that fails adds a null entry instead of ending the loop. A null cursor or an exception
     * from the cursor itself gives null, and the cursor is always closed.
     */
    public static ArrayList<SendRequest> querySendQueueData(ContentResolver resolver, Uri uri,
            String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        ArrayList<SendRequest> entryList = null;
        Cursor c = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        if (c != null) {
            entryList = new ArrayList<SendRequest>();
            try {
                while (c.moveToNext()) {
                    SendRequest entry = querySendQueueData(c);
                    entryList.add(entry);
                }
            } catch (Exception e) {
                e.printStackTrace();
                entryList = null;
            } finally {
                c.close();
            }
        }
        return entryList;
    }

    /**
     * The uuid argument is used as the column name: uuid "_id" with id 7 gives "_id = 7". When id
     * is 0 or negative, where stays null and the provider gets the delete with no selection.
     * Returns the provider's count of deleted rows.
     */
    public static int deleteData(ContentResolver resolver, Uri uri, String uuid, long id) {
        String where = null;
        if (id > 0) {
            where = uuid + " = " + id;
        }
        return resolver.delete(uri, where, null);
    }

}
