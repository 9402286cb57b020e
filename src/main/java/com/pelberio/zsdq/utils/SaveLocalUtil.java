/*
 * Keeps one JSON document in a file in the app's private storage, named by an int prefix. readFile
 * returns the whole file as text; writeFile reads it, merges a change set into its "local" array,
 * keeps or replaces "time", stores the entry count as "num" and rewrites the file. setFile
 * switches which file later reads and writes use.
 */
package com.pelberio.zsdq.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.alvotro.android.library.framework.utils.JsonHashMapUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveLocalUtil {
    private static SaveLocalUtil instance;
    private Context mContext;
    private String file;

    /**
     * A prefix of 7 gives "7_USERDEFAULTFORMJM.txt". openFileInput and openFileOutput resolve this
     * name inside the app's private files directory.
     */
    public SaveLocalUtil(Context context, int s) {
        mContext = context;
        file = s + "_USERDEFAULTFORMJM.txt";
        SystemUtils.print("file -- " + file);
    }

    /**
     * Only the name changes; the content of the earlier file is not moved.
     */
    public void setFile(int s) {
        file = s + "_USERDEFAULTFORMJM.txt";
    }

    //读取文件
    public String readFile() {
        try {
            // Returns null when the file is missing or reading fails, so a first write starts from
            // an empty document.
            FileInputStream inputStream = mContext.openFileInput(file);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.close();
            inputStream.close();
            return outputStream.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            return null;
        }

        return null;

    }

    public boolean writeFile(List<JsonHashMapUtils> list, String time) {
        try {
            // An empty or missing file leaves an empty array and time "0".
            String oldFile = readFile();
            JSONArray array = new JSONArray();
            String oldTime = "0";
            if (!TextUtils.isEmpty(oldFile)) {
                JSONObject object = new JSONObject(oldFile);
                array = object.getJSONArray("local");
                oldTime = object.getString("time");
            }
            JSONObject jsonObject = new JSONObject();

            // A non-empty time replaces the stored one; otherwise the old time is written back.
            if (!TextUtils.isEmpty(time)) {
                jsonObject.put("time", time);
            } else {
                jsonObject.put("time", oldTime);
            }
            if (list != null) {

                // Only the first list element is read; it must hold the "created", "deleted" and
                // "updated" lists.
                JsonHashMapUtils jsonHashMapUtils = list.get(0);
                List<JsonHashMapUtils> created = (List<JsonHashMapUtils>) jsonHashMapUtils.get("created");
                List<JsonHashMapUtils> deleted = (List<JsonHashMapUtils>) jsonHashMapUtils.get("deleted");
                List<JsonHashMapUtils> updated = (List<JsonHashMapUtils>) jsonHashMapUtils.get("updated");

                // Example: stored [A, null, B], deleted B, updated A', created C. Null goes, B
                // goes, A becomes A', C is appended, giving [A', C] and "num" "2".
                for (int i = 0; i < array.length(); i++) {

                    if ("null".equals("" + array.get(i))) {
                        // After remove the next element shifts into index i, so i steps back to
                        // look at it.
                        array.remove(i--);
                        continue;
                    }

                    JSONObject entry = null;
                    // Stored entries may be JSON strings or objects; strings are parsed before
                    // their id is read.
                    if (array.get(i) instanceof String) {
                        entry = new JSONObject((String) array.get(i));
                    } else if (array.get(i) instanceof JSONObject) {
                        entry = (JSONObject) array.get(i);
                    }
                    if (entry == null) {
                        continue;
                    }
                    // An entry without "id" throws JSONException, which ends the whole write with
                    // false and leaves the file unchanged.
                    String id = entry.getString("id");

                    for (int k = 0; k < deleted.size(); k++) {
                        if (id.equals(deleted.get(k).getString("id"))) {
                            // Removing at i shifts later entries, so i steps back as above; the
                            // removed entry is not updated below.
                            array.remove(i--);
                            entry = null;
                            break;
                        }
                    }
                    if (entry == null) {
                        continue;
                    }

                    for (int j = 0; j < updated.size(); j++) {
                        if (id.equals(updated.get(j).getString("id"))) {
                            // An updated entry replaces the stored one in its own position.
                            array.put(i, new JSONObject(updated.get(j)));
                        }

                    }
                }
                // Created entries are appended after the loop, so they are not matched against
                // deleted or updated ids.
                for (int i = 0; i < created.size(); i++) {
                    JsonHashMapUtils createdEntry = created.get(i);
                    array.put(new JSONObject(createdEntry));
                }
                jsonObject.put("local", array);
            } else {
                jsonObject.put("local", array);
            }
            jsonObject.put("num", "" + array.length());

            // MODE_PRIVATE replaces the file's whole content with the merged document.
            FileOutputStream outputStream = mContext.openFileOutput(file, mContext.MODE_PRIVATE);
            Log.e("zsdqAPP", "writeFile: " + jsonObject.toString().length());
            Log.e("zsdqAPP", "writeFile: " + jsonObject.toString());
            outputStream.write(jsonObject.toString().getBytes());
            outputStream.flush();
            outputStream.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            return false;
        } catch (JSONException e) {
            // JSON errors fall through to return false.
            e.printStackTrace();
        }
        return false;
    }
}
