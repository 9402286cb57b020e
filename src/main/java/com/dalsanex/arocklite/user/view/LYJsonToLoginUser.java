/*
 * Turns a login response into the static LoginUser state and reports whether that worked. It reads
 * a success flag, then the user object's required string fields, then the optional vip object and
 * album list, and finally writes the profile fields and marks the user as logged in. Nothing is
 * written to LoginUser until every required read has passed, and any failure on a required field
 * returns false.
 */
package com.dalsanex.arocklite.user.view;

import com.dalsanex.arocklite.user.model.LoginUser;
import com.dalsanex.arocklite.user.model.VipModel;
import com.dalsanex.arocklite.user.util.LYConst;
import com.dalsanex.arocklite.utils.LYStringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LYJsonToLoginUser {
    public static boolean getLoginUser(JSONObject jsonData) {
        boolean success;
        try {
            // A missing or non-boolean success key throws here and ends in the outer catch, giving
            // false.
            success = jsonData.getBoolean("success");
            if (success) {
                JSONObject user = jsonData.getJSONObject("user");
                // getString throws when any of these keys is absent, so every one must be present
                // for the method to return true; when one fails, LoginUser has not yet been
                // touched.
                String userId = user.getString("id");
                String avatarUrl = user.getString("avatar_url");

                String userName = user.getString("username");
                String email = user.getString("email");
                String cellphone = user.getString("cellphone");
                String showName = user.getString("show_name");
                String birthday = user.getString("birthday");
                String hobbies = user.getString("hobbies");
                String sex = user.getString("sex");
                String bloodType = user.getString("blood_type");
                String occupation = user.getString("occupation");
                String frequentPlace = user.getString("frequent_place");
                String signature = user.getString("signature");
                JSONObject vip;
                // The vip block is optional: a missing vip key, or a missing key inside it, is
                // caught below and leaves LoginUser with no VipModel.
                try {
                    vip = user.getJSONObject("vip");
                    String expired ;
                    String started;
                    String level;
                    String desc;
                        if (vip != null && !LYStringUtil.isNULL(vip.toString())) {
                        expired = vip.getString("vip_expired_at");
                        started = vip.getString("vip_started_from");
                        level = vip.getString("vip_level");
                        desc = vip.getString("vip_desc");

                        VipModel vipModel = new VipModel();
                        vipModel.setDesc(desc);
                        vipModel.setExpired(expired);
                        vipModel.setLevel(level);
                        vipModel.setStarted(started);

                        LoginUser.setVip(vipModel);
                    } else {
                        LoginUser.setVip(null);
                    }

                } catch (JSONException e) {
                    LoginUser.setVip(null);
                }

                try {
                    JSONArray userAlbums = user.getJSONArray("user_albums");
                    if (userAlbums != null && userAlbums.length() != 0) {
                        // Each album is stored as its image URL, under the base file URL like the avatar.
                        ArrayList<String> albums = new ArrayList<String>();
                        for (int i = 0; i < userAlbums.length(); i++) {
                            // A single entry without image_url throws and is caught below, so the
                            // whole album list becomes null instead of a partial list.
                            albums.add(LYConst.getBaseFileUrl() + userAlbums.getJSONObject(i).getString("image_url"));
                        }
                        LoginUser.setUserAlbums(albums);
                    } else {
                        LoginUser.setUserAlbums(null);
                    }

                } catch (JSONException e) {
                    LoginUser.setUserAlbums(null);
                }

                LoginUser.setUserId(userId);
                LoginUser.setCellphone(cellphone);
                // hasLogin becomes true whether or not the vip object and albums parsed.
                LoginUser.setHasLogin(true);
                LoginUser.setAvataUrl(LYConst.getBaseFileUrl() + avatarUrl);
                // The display name show_name goes into userName, and the username key goes into
                // name.
                LoginUser.setUserName(showName);
                LoginUser.setEmail(email);
                LoginUser.setName(userName);
                LoginUser.setSex(sex);
                LoginUser.setBirthday(birthday);
                LoginUser.setHobby(hobbies);
                LoginUser.setJob(occupation);
                LoginUser.setBloodType(bloodType);
                LoginUser.setLikePosition(frequentPlace);
                LoginUser.setSignature(signature);

                return true;
            } else {
                return false;
            }
        } catch (JSONException e) {
            // Only the outer failures reach here: the success flag, the user object or a required
            // field.
            e.printStackTrace();
        }
        return false;
    }
}
