/*
 * Persists upload tasks (VideoBean) to the local database through DbManager2 and reads them back.
 * On write, turnBean serializes the whole bean to JSON and also copies its key, a timestamp and
 * the names of four enum fields into separate columns. Those columns let the database find tasks
 * by key or by project status without parsing JSON. On read, each stored row's JSON is turned back
 * into a VideoBean; the side columns are used only for selection. Writes and deletes share the
 * class lock; reads do not take it.
 */
package com.raltalix.qsapp.upload.utils;

import android.support.annotation.NonNull;

import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.VideoBeanPersist;
import com.raltalix.qsapp.upload.ProjectType;
import com.raltalix.qsapp.upload.VideoBean;
import com.raltalix.qsapp.upload.status.ProjectStatus;
import com.raltalix.qsapp.upload.status.TaskFlow;
import com.raltalix.qsapp.upload.status.UploadServerType;
import com.raltalix.qsapp.upload.task.TaskStatus;
import com.raltalix.qsapp.utils.L;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DBVideoBeanUtils
{
    /**
     * Plain Gson used by every read and write method here; it handles all non-transient fields and
     * writes enums by name.
     */
    private static Gson defaultGson = new Gson();
    private static Gson gson;

    static
    {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(TaskFlow.class, new TaskFlowEnumSerializer());
        builder.registerTypeAdapter(ProjectType.class, new ProjectTypeEnumSerializer());
        builder.registerTypeAdapter(ProjectStatus.class, new ProjectStatusEnumSerializer());
        builder.registerTypeAdapter(TaskStatus.class, new TaskStatusEnumSerializer());
        builder.registerTypeAdapter(UploadServerType.class, new UploadServerTypeEnumSerializer());
        // Any field lacking @Expose is skipped both when writing and when reading, so such fields
        // come back at their default values.
        builder.excludeFieldsWithoutExposeAnnotation();
        gson = builder.create();
    }

    /**
     * Inserts a new row for the bean; synchronized on the class so it cannot interleave with
     * saves, updates or deletes from this class.
     */
    public synchronized static void saveVideoBean(@NonNull VideoBean videoBean)
    {
        VideoBeanPersist videoBeanPersist = turnBean(videoBean);
        DbManager2.getInstance().insertUploadTask(videoBeanPersist);
    }

    /**
     * Rewrites the stored row for the bean, including a fresh timestamp and the status columns as
     * they are in the bean at call time.
     */
    public synchronized static void updateVideoBean(@NonNull VideoBean videoBean)
    {
        VideoBeanPersist videoBeanPersist = turnBean(videoBean);
        DbManager2.getInstance().updateUploadTask(videoBeanPersist);
    }

    /**
     * Returns null when the database layer returns null, and an empty list for an empty table.
     * Each row's json becomes a new VideoBean, so edits to the returned objects are stored only
     * when updateVideoBean is called.
     */
    public static List<VideoBean> selectAllVideoBean()
    {
        List<VideoBeanPersist> videoBeanPersistList = DbManager2.getInstance().selectAllTask();
        if (videoBeanPersistList == null)
            return null;
        List<VideoBean> videoBeans = new ArrayList<>();
        for (VideoBeanPersist db : videoBeanPersistList)
        {
            videoBeans.add(defaultGson.fromJson(db.json, VideoBean.class));
        }
        return videoBeans;
    }

    /**
     * Looks up one task by its key column; null means no row was found, otherwise the bean is
     * rebuilt from its JSON alone.
     */
    public static VideoBean selectVideoBeanByKey(@NonNull String key)
    {
        VideoBeanPersist videoBeanPersist = DbManager2.getInstance().selectTaskByKey(key);
        if (videoBeanPersist == null)
            return null;
        VideoBean videoBean = defaultGson.fromJson(videoBeanPersist.json, VideoBean.class);
        return videoBean;
    }

    /**
     * Matches on the enum's name(), the same form turnBean stores in the status column. A null
     * result from the database is passed through as null.
     */
    public static List<VideoBean> selectVideoBeanByStatus(@NonNull ProjectStatus projectStatus)
    {
        List<VideoBeanPersist> list = DbManager2.getInstance().selectTaskByStatus(projectStatus.name());
        if (list == null)
            return null;
        List<VideoBean> videoBeans = new ArrayList<>();
        for (VideoBeanPersist db : list)
        {
            videoBeans.add(defaultGson.fromJson(db.json, VideoBean.class));
        }
        return videoBeans;
    }

    public synchronized static void deleteVideoBean(@NonNull String key)
    {
        DbManager2.getInstance().deleteTaskByKey(key);
    }


    /**
     * Builds the database row: json holds the full bean, and the other fields are copies for
     * querying. The timestamp is taken now rather than from the bean, so it records the last save
     * or update. The project status, project type, mFlow and mTaskStatus must all be non-null,
     * because name() is called on each. The full JSON is also logged at info level on every save.
     */
    public static VideoBeanPersist turnBean(@NonNull VideoBean videoBean)
    {
        String json = defaultGson.toJson(videoBean, VideoBean.class);
        VideoBeanPersist videoBeanPersist = new VideoBeanPersist();
        videoBeanPersist.key = videoBean.getKey();
        videoBeanPersist.json = json;
        L.i("DBVideoBeanUtils", "json=" + json);
        videoBeanPersist.timestamp = System.currentTimeMillis();
        videoBeanPersist.projectStatus = videoBean.getProjectStatus().name();
        videoBeanPersist.projectType = videoBean.getProjectType().name();
        videoBeanPersist.taskFlow = videoBean.mFlow.name();
        videoBeanPersist.taskStatus = videoBean.mTaskStatus.name();
        return videoBeanPersist;
    }

    /**
     * Writes a TaskFlow as its ordinal and reads it back by indexing values(). Stored numbers
     * therefore depend on declaration order, and inserting or reordering constants changes what
     * existing data decodes to; for example, the third constant is stored as 2.
     */
    private static class TaskFlowEnumSerializer implements JsonDeserializer, JsonSerializer
    {
        /**
         * The untyped deserialize and serialize overrides only forward to the typed helpers below.
         */
        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException
        {
            return fromJsonElement(json, typeOfT, context);
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context)
        {
            return toJsonElement((TaskFlow) src, typeOfSrc, context);
        }

        public JsonElement toJsonElement(TaskFlow src, Type type,JsonSerializationContext context)
        {
            return new JsonPrimitive(src.ordinal());
        }

        public TaskFlow fromJsonElement(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException
        {
            // The stored number is used as an index; a number at or past the count of constants
            // gives null. For example, with four constants a stored 4 yields null.
            return (json.getAsInt() < TaskFlow.values().length) ? TaskFlow.values()[json.getAsInt()] : null;
        }
    }

    /**
     * Same ordinal scheme for ProjectType: the constant's position is written as a JSON number,
     * and that number indexes values() when read.
     */
    private static class ProjectTypeEnumSerializer implements JsonDeserializer, JsonSerializer
    {
        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException
        {
            return fromJsonElement(json, typeOfT, context);
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context)
        {
            return toJsonElement((ProjectType) src, typeOfSrc, context);
        }


        public JsonElement toJsonElement(ProjectType src, Type type,JsonSerializationContext context)
        {
            return new JsonPrimitive(src.ordinal());
        }

        public ProjectType fromJsonElement(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException
        {
            return (json.getAsInt() < TaskFlow.values().length) ? ProjectType.values()[json.getAsInt()] : null;
        }
    }

    /**
     * Ordinal adapter for ProjectStatus; the database status column written by turnBean holds
     * name() instead, so these numbers appear only in JSON made by the configured Gson.
     */
    private static class ProjectStatusEnumSerializer implements JsonDeserializer, JsonSerializer
    {
        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException
        {
            return fromJsonElement(json, typeOfT, context);
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context)
        {
            return toJsonElement((ProjectStatus) src, typeOfSrc, context);
        }


        public JsonElement toJsonElement(ProjectStatus src, Type type,JsonSerializationContext context)
        {
            return new JsonPrimitive(src.ordinal());
        }

        public ProjectStatus fromJsonElement(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException
        {
            return (json.getAsInt() < TaskFlow.values().length) ? ProjectStatus.values()[json.getAsInt()] : null;
        }
    }

    /**
     * Ordinal adapter for TaskStatus: written as src.ordinal() and read back by position.
     */
    private static class TaskStatusEnumSerializer implements JsonDeserializer, JsonSerializer
    {
        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException
        {
            return fromJsonElement(json, typeOfT, context);
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context)
        {
            return toJsonElement((TaskStatus) src, typeOfSrc, context);
        }


        public JsonElement toJsonElement(TaskStatus src, Type type,JsonSerializationContext context)
        {
            return new JsonPrimitive(src.ordinal());
        }

        public TaskStatus fromJsonElement(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException
        {
            return (json.getAsInt() < TaskFlow.values().length) ? TaskStatus.values()[json.getAsInt()] : null;
        }
    }

    /**
     * Ordinal adapter for UploadServerType, following the same write-by-position, read-by-index
     * scheme.
     */
    private static class UploadServerTypeEnumSerializer implements JsonDeserializer, JsonSerializer
    {
        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException
        {
            return fromJsonElement(json, typeOfT, context);
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context)
        {
            return toJsonElement((UploadServerType) src, typeOfSrc, context);
        }


        public JsonElement toJsonElement(UploadServerType src, Type type,JsonSerializationContext context)
        {
            return new JsonPrimitive(src.ordinal());
        }

        public UploadServerType fromJsonElement(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException
        {
            return (json.getAsInt() < TaskFlow.values().length) ? UploadServerType.values()[json.getAsInt()] : null;
        }
    }

}
