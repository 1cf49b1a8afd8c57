/*
 * Process-wide singleton that holds the avatar list and persists it as XML in the app's files
 * directory. loadData must run first. It seeds default avatars when neither data file exists, and
 * migrates the legacy file by moving each avatar's files into a new folder and deleting the old
 * file. It then reads the current file and rewrites it after a migration. saveData writes the
 * whole list, and delete and updateDefaultModel call it after changing the list. Parsing is split
 * into one helper per nesting level (Models, Avatar, Face, Item), and unknown elements are skipped
 * whole.
 */
package com.velvavan.VelvaVan.Model;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.velvavan.VelvaVan.AvatarAttr.DefaultAvatarAttr;
import com.velvavan.VelvaVan.Util.MPUtils;
import com.velvavan.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class DataManager {
    private static final String TAG = "DataManager";

    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static DataManager sInstance = null;
    private static final String DATA_FOLDER = "mpFaces";
    /**
     * Legacy format, read only for migration and deleted afterwards.
     */
    private static final String DATA_FILE = "mpData.xml";
    /**
     * Current format, read by loadData and the only file saveData writes.
     */
    private static final String DATA_FILE1 = "mpData1.xml";

    private ArrayList<AvatarModel> mListAvatar;
    private DefaultAvatarAttr mDefaultAvatarAttr;
    public static AvatarModel sTmpAvatar;

    public static DataManager getInstance() {
        if (sInstance == null) {
            sInstance = new DataManager();
        }

        return sInstance;
    }

    private DataManager() {
        mListAvatar = new ArrayList<AvatarModel>();
    }

    public void loadData(Context context) {
        Log.d(TAG, "loadData");

        // create folder to save data if not exists
        FileUtils.mkDir(context.getFilesDir() +"/" + DATA_FOLDER);
        // Resets the list so each call rebuilds it from disk instead of appending.
        // updateDefaultModel relies on this.
        mListAvatar = new ArrayList<AvatarModel>();
        File dataFile = new File(context.getFilesDir() + "/" + DATA_FILE);
        File dataFile1 = new File(context.getFilesDir() + "/" + DATA_FILE1);

        if (mDefaultAvatarAttr == null) {
            mDefaultAvatarAttr = getDefaultAvatarAttr(context);
        }

        // Defaults are seeded only when neither file exists. Once either exists, every avatar
        // comes from the files.
        if (dataFile.exists() || dataFile1.exists()) {
            // do nothing
        }
        else {
            // if not exists, create default data
            int max = mDefaultAvatarAttr.getAvatarNum();
            for (int index = 0;index < max;index++) {
                String name = mDefaultAvatarAttr.getName(index);
                // For a default named "a", the icon name is "a/face.jpg", the image name is empty,
                // and the single face file is "a/face.bin", all under filesDir/res/.
                AvatarModel model = new AvatarModel(context.getFilesDir() + "/res/", name + "/face.jpg", "");
                FaceModel faceModel = new FaceModel(name + "/face.bin");
                model.addModel(faceModel);
                mListAvatar.add(model);
            }
        }

        // The migrated avatars are written to the new file below, since the old one is deleted.
        boolean isMigrated = dataFile.exists();
        if (dataFile.exists()) {
            Log.d(TAG, "load old data");
            // The stream is closed by try-with-resources. A parse error is only printed, so the
            // avatars parsed before it stay in the list.
            try (FileInputStream in = context.openFileInput(DATA_FILE)) {

                XmlPullParser parser = Xml.newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(in, null);
                parser.nextTag();
                parser.require(XmlPullParser.START_TAG, null, "Models");
                // Each child handler consumes its own end tag, so the next END_TAG seen here
                // closes Models. Text and whitespace events fall through to the continue.
                while (parser.next() != XmlPullParser.END_TAG) {
                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }

                    if (parser.getName().equals("Avatar")) {
                        parseOldAvatarModel(parser, context);
                    } else {
                        Log.d(TAG, "loadData: skip parser");
                        skip(parser);
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // delete old data file
            dataFile.delete();
        }

        // If the new file also exists after a migration, its avatars are appended after the
        // migrated ones.
        if (dataFile1.exists()) {
            Log.d(TAG, "load new data");
            try (FileInputStream in = context.openFileInput(DATA_FILE1)) {

                XmlPullParser parser = Xml.newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(in, null);
                parser.nextTag();
                parser.require(XmlPullParser.START_TAG, null, "Models");
                while (parser.next() != XmlPullParser.END_TAG) {
                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }

                    if (parser.getName().equals("Avatar")) {
                        parseAvatarModel(parser);
                    } else {
                        Log.d(TAG, "loadData: skip parser");
                        skip(parser);
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // saveData writes the whole list, so the rewrite keeps both the migrated avatars and those
        // just read from the new file.
        if (isMigrated) {
            saveData(context);
        }
    }

    /**
     * Builds the full XML in memory, then writes it in one call. MODE_PRIVATE replaces the file's
     * previous contents. Floats are written through string concatenation, for example x="12.5".
     */
    public void saveData(Context context) {
        try (FileOutputStream outFile = context.openFileOutput(DATA_FILE1, Context.MODE_PRIVATE)) {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "Models");
            for (int index = 0;index < mListAvatar.size();index++) {
                AvatarModel model = mListAvatar.get(index);
                serializer.startTag(null, "Avatar");
                serializer.attribute(null, "folderPath", model.getFolderPath());
                serializer.attribute(null, "iconName", model.getIconName());
                serializer.attribute(null, "imageName", model.getImageName());

                for (FaceModel faceModel : model.getModels()) {
                    serializer.startTag(null, "Face");
                    serializer.attribute(null, "fileName", faceModel.getFileName());
                    serializer.attribute(null, "x", faceModel.getX() + "");
                    serializer.attribute(null, "y", faceModel.getY() + "");
                    serializer.attribute(null, "width", faceModel.getW() + "");
                    serializer.attribute(null, "height", faceModel.getH() + "");
                    for (MPItem item : faceModel.getMPItems()) {
                        serializer.startTag(null, "Item");
                        // The type is stored as the enum's integer code, which parseItems turns
                        // back into a type through MPItemType.valueOf(int).
                        serializer.attribute(null, "type", Integer.toString(item.mItemType.getValue()));
                        serializer.attribute(null, "itemPath", item.mItemPath);
                        serializer.endTag(null, "Item");
                    }
                    serializer.endTag(null, "Face");
                }
                serializer.endTag(null, "Avatar");
            }
            serializer.endTag(null, "Models");
            serializer.endDocument();
            serializer.flush();
            Log.d(TAG, "saveData: " + writer.toString());
            outFile.write(writer.toString().getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getDataFolder(Context context) {
        return context.getFilesDir() + "/" + DATA_FOLDER;
    }

    /**
     * New avatars go to the front, so the newest comes first and the indices of existing avatars
     * shift up by one.
     */
    public void addModel(AvatarModel model) {
        mListAvatar.add(0, model);
    }

    public AvatarModel getModel(int index) {
        if (index < 0 || index >= mListAvatar.size()) {
            return null;
        }
        return mListAvatar.get(index);
    }

    public ArrayList<AvatarModel> getModels() {
        return mListAvatar;
    }

    /**
     * Reads filesDir/res/avatarAttr.txt once and caches the result for later calls.
     */
    public DefaultAvatarAttr getDefaultAvatarAttr(Context context) {
        if (mDefaultAvatarAttr == null) {
            String path = context.getFilesDir() + "/res/avatarAttr.txt";
            mDefaultAvatarAttr = new DefaultAvatarAttr(path);
        }
        return mDefaultAvatarAttr;
    }

    /**
     * Walks backwards so a removal never shifts an entry that has not been visited yet. It saves
     * only if at least one avatar was removed.
     */
    public void delete(Context context) {
        boolean isDeleted = false;
        for (int index = mListAvatar.size() - 1; index >= 0; index--) {
            AvatarModel model = mListAvatar.get(index);
            if (!model.mIsWillBeDeleted) {
                continue;
            }

            FileUtils.delete(model.getFolderPath());
            mListAvatar.remove(model);
            isDeleted = true;
        }

        if (isDeleted) {
            saveData(context);
        }
    }

    /**
     * Reloads from disk, which discards unsaved in-memory changes, then drops matching defaults,
     * appends fresh ones at the end and saves. Each avatar must have a face at index 0 here, since
     * getModel(0) returns null for an empty list.
     */
    public void updateDefaultModel(Context context) {
        loadData(context);

        int max = 0;
        // remove old default models (file path contains "res/face")
        for (int index = mListAvatar.size() - 1; index >= 0; index--) {
            AvatarModel model = mListAvatar.get(index);
            String fileNameWithPath = model.getFolderPath() + model.getModel(0).getFileName();
            // For the default "face2", ".../res/" + "face2/face.bin" contains "res/face" and is
            // removed. A migrated ".../mpFaces/<id>" + "face0.bin" is kept.
            if (fileNameWithPath.contains("res/face")) {
                mListAvatar.remove(index);
            }
        }

        // create new default models
        max = mDefaultAvatarAttr.getAvatarNum();
        for (int index = 0;index < max;index++) {
            String name = mDefaultAvatarAttr.getName(index);
            AvatarModel model = new AvatarModel(context.getFilesDir() + "/res/", name + "/face.jpg", "");
            FaceModel faceModel = new FaceModel(name + "/face.bin");
            model.addModel(faceModel);
            mListAvatar.add(model);
        }

        saveData(context);
    }

    /**
     * Handles one legacy Avatar. Its filePath and iconPath attributes point to files that are
     * moved into a new folder under mpFaces as face0.bin and icon.png. It then builds an avatar
     * with an empty image name and one face, and each Item child is added to that face. The avatar
     * joins the list before its children are read, so a parse error leaves it partly filled.
     */
    private void parseOldAvatarModel(XmlPullParser parser, Context context) {
        AvatarModel model = null;
        FaceModel faceModel = null;

        try {
            parser.require(XmlPullParser.START_TAG, null, "Avatar");

            String oldFilePath = parser.getAttributeValue(null, "filePath");
            String oldIconPath = parser.getAttributeValue(null, "iconPath");
            // The current list size is the input, so each migrated avatar in one load gets a
            // different input.
            String uniqueString = MPUtils.uniqueString(mListAvatar.size() + "");
            String newFolderPath = context.getFilesDir() + "/" + DATA_FOLDER + "/" + uniqueString;
            FileUtils.mkDir(newFolderPath);
            FileUtils.move(oldFilePath, newFolderPath + "/" + "face0.bin");
            FileUtils.move(oldIconPath, newFolderPath + "/" + "icon.png");
            model = new AvatarModel(newFolderPath, "icon.png", "");
            faceModel = new FaceModel("face0.bin");
            model.addModel(faceModel);
            mListAvatar.add(model);

            Log.d(TAG, "parseOldAvatarModel: " + model.getFolderPath());

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("Item")) {
                    Log.d(TAG, "loadData: parse item");
                    MPItem item = parseItems(parser);
                    // add item (mp) item into MP list
                    if (item != null) {
                        faceModel.addMPItem(item);
                    }
                } else {
                    Log.d(TAG, "loadData: skip parser");
                    skip(parser);
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the attributes saveData wrote. A missing attribute comes back as null from the pull
     * parser. The avatar is added before its faces are parsed.
     */
    private void parseAvatarModel(XmlPullParser parser) {
        AvatarModel model = null;

        try {
            parser.require(XmlPullParser.START_TAG, null, "Avatar");
            String folderPath = parser.getAttributeValue(null, "folderPath");
            String iconName = parser.getAttributeValue(null, "iconName");
            String imageName = parser.getAttributeValue(null, "imageName");
            model = new AvatarModel(folderPath, iconName, imageName);
            mListAvatar.add(model);

            Log.d(TAG, "parseAvatarModel: " + model.getFolderPath());

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("Face")) {
                    FaceModel faceModel = parseFaceModel(parser);
                    if (faceModel != null) {
                        model.addModel(faceModel);
                    }
                } else {
                    Log.d(TAG, "loadData: skip parser");
                    skip(parser);
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on XML or IO errors, and the caller then skips the face. The coordinates are
     * parsed back from the float text saveData wrote.
     */
    private FaceModel parseFaceModel(XmlPullParser parser) {
        FaceModel model = null;

        try {
            parser.require(XmlPullParser.START_TAG, null, "Face");
            String fileName = parser.getAttributeValue(null, "fileName");
            String x = parser.getAttributeValue(null, "x");
            String y = parser.getAttributeValue(null, "y");
            String width = parser.getAttributeValue(null, "width");
            String height = parser.getAttributeValue(null, "height");
            model = new FaceModel(fileName);
            model.setRect(Float.parseFloat(x), Float.parseFloat(y), Float.parseFloat(width), Float.parseFloat(height));

            Log.d(TAG, "-parseFaceModel: "
                    + model.getFileName() +
                    "(" + model.getX() + ", " + model.getY() + ", " + model.getW() + ", " + model.getH() + ")");

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("Item")) {
                    MPItem item = parseItems(parser);
                    // add item (mp) item into MP list
                    if (item != null) {
                        model.addMPItem(item);
                    }
                } else {
                    Log.d(TAG, "loadData: skip parser");
                    skip(parser);
                }
            }
            return model;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An Item holds at most text. readText consumes it and leaves the parser on the end tag, which
     * the second require checks. An empty <Item/> goes straight to END_TAG, which also passes. The
     * item is returned even if that check fails, because it was built first.
     */
    private MPItem parseItems(XmlPullParser parser) {
        MPItem item = null;

        try {
            parser.require(XmlPullParser.START_TAG, null, "Item");
            String itemType = parser.getAttributeValue(null, "type");
            String itemPath = parser.getAttributeValue(null, "itemPath");
            item = new MPItem(Integer.parseInt(itemType), itemPath);

            Log.d(TAG, "--parseItems: " + item.mItemType + ", " + item.mItemPath);
            readText(parser);

            parser.require(XmlPullParser.END_TAG, null, "Item");
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * If the next event is text, returns it and advances to the following tag. Otherwise returns
     * "" and leaves the parser on that event, for example on the Item's end tag.
     */
    private String readText(XmlPullParser parser) {
        String result = "";

        try {
            if (parser.next() == XmlPullParser.TEXT) {
                result = parser.getText();
                parser.nextTag();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Tracks depth from the current start tag until the matching end tag. For <a><b/></a>: a gives
     * 1, <b> gives 2, </b> gives 1, </a> gives 0 and the loop stops. Does nothing when not on a
     * start tag.
     */
    private void skip(XmlPullParser parser) {
        try {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                return;
            }
            int depth = 1;
            while (depth != 0) {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        depth++;
                        break;
                    case XmlPullParser.END_TAG:
                        depth--;
                        break;
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
