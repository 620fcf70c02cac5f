/*
 * Keeps in-memory indexes of which cached files are still missing for template manifests and for
 * pending impression requests, and releases waiting work as those files appear on disk. Manifests
 * are registered through a(JSONObject) and files through a(String, String), which removes the path
 * from both indexes, marks templates ready and hands fully satisfied impressions' tasks to the
 * executor. Impressions are requested through a(Model.a, JSONObject), which runs an f task at
 * once, parks it, or posts a failing one to the handler. The index fields are shared by the
 * synchronized methods, and the registration, request and listing methods first compare
 * cacheLayout with fileCache.d() and rebuild everything through e() when they differ. Other
 * methods list cached files into JSON, check a video or a manifest's assets on disk, and trim the
 * cache, rebuilding the indexes afterwards if anything was deleted.
 */
package fgl.com.chartboost.sdk.impl;

import android.os.Handler;

import fgl.com.chartboost.sdk.Libraries.CBLogging;
import fgl.com.chartboost.sdk.Libraries.CBUtility;
import fgl.com.chartboost.sdk.Model.CBError;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class b {
    private final Executor executor;
    private final AtomicReference<fgl.com.chartboost.sdk.Model.c> config;
    private final fgl.com.chartboost.sdk.Tracking.a tracker;
    private final fgl.com.chartboost.sdk.Libraries.g fileCache;
    private final Handler handler;
    /**
     * Set only while e() runs, so nested calls to e() return at once instead of rebuilding
     * recursively.
     */
    private boolean updating;
    /**
     * The fileCache.d() object the indexes were last built from. Its a_4 directory is the root
     * under which "type/name" asset paths are checked, c is where html files are resolved, and f
     * is scanned for manifest .json files.
     */
    private fgl.com.chartboost.sdk.Libraries.h cacheLayout;
    /**
     * Template ids whose manifests had no missing asset when registered, or have since had all of
     * them registered.
     */
    private final Set<String> readyTemplates;
    /**
     * Kept as a mirror of templatesByMissingAsset: template id to missing "type/name" paths, and
     * path to the ids waiting on it. An entry is removed as soon as its set becomes empty, so no
     * empty sets are stored.
     */
    private final Map<String, Set<String>> templateMissingAssets;
    private final Map<String, Set<String>> templatesByMissingAsset;
    /**
     * The same pairing for impressions. Impressions are keyed by reference (IdentityHashMap and
     * identity-backed sets), so two equal but distinct objects are tracked separately.
     */
    private final Map<fgl.com.chartboost.sdk.Model.a, Set<String>> impressionMissingAssets;
    private final Map<String, Set<fgl.com.chartboost.sdk.Model.a>> impressionsByMissingAsset;
    /**
     * Tasks for impressions that still have missing files; at most one per impression, because a
     * new request removes the old one.
     */
    private final Map<fgl.com.chartboost.sdk.Model.a, f> parkedTasks;

    public b(
            final Executor executor,
            final AtomicReference<fgl.com.chartboost.sdk.Model.c> config,
            final fgl.com.chartboost.sdk.Tracking.a tracker
    ) {
        this.updating = false;
        this.fileCache = new fgl.com.chartboost.sdk.Libraries.g(true);
        this.handler = CBUtility.c();
        this.executor = executor;
        this.config = config;
        this.tracker = tracker;
        this.readyTemplates = new HashSet<String>();
        this.templateMissingAssets = new HashMap<String, Set<String>>();
        this.templatesByMissingAsset = new HashMap<String, Set<String>>();
        this.impressionMissingAssets = new IdentityHashMap<fgl.com.chartboost.sdk.Model.a, Set<String>>();
        this.impressionsByMissingAsset = new HashMap<String, Set<fgl.com.chartboost.sdk.Model.a>>();
        this.parkedTasks = new IdentityHashMap<fgl.com.chartboost.sdk.Model.a, f>();
        this.cacheLayout = this.fileCache.d();
        // Runs last because it clears and refills the maps created above; it also sets cacheLayout
        // again.
        this.e();
    }

    /**
     * Registers a template manifest: each element that is not a param becomes a "type/name" path
     * under cacheLayout.a_4, and the paths absent on disk form the template's missing set.
     * Example: images/bg.png present and css/main.css absent give {css/main.css}, so the template
     * waits in the indexes instead of entering readyTemplates. A JSON error, such as an element
     * without "name", throws before the old entries are touched and goes to Tracking.a.a.
     */
    synchronized void a(final JSONObject json) {
        try {
            // The object from fileCache.d() is compared by reference with the one the indexes were
            // built from; a different object causes a full rebuild before this manifest is
            // registered.
            if (cacheLayout != fileCache.d()) {
                e();
            }
            String templateId = json.getString("template");
            final Set<String> assets = new HashSet<String>();
            JSONArray elements = json.getJSONArray("elements");
            for (int i = 0; i < elements.length(); i++) {
                JSONObject elemObject = elements.getJSONObject(i);
                String elementName = elemObject.getString("name");
                String elementType = elemObject.getString("type");
                // Elements with a "param" key are skipped here even when their type is a file
                // folder, unlike in a(Model.a, JSONObject).
                if (elementType.equals("param") || elemObject.has("param")) {
                    continue;
                }
                String path = elementType + "/" + elementName;
                if (!new File(cacheLayout.a_4, path).exists()) {
                    assets.add(path);
                }
            }
            // Re-registering a template first removes its old entries in both directions, so stale
            // missing paths cannot keep it out of readyTemplates.
            readyTemplates.remove(templateId);
            Set<String> oldTemplateAssets = templateMissingAssets.remove(templateId);
            if (oldTemplateAssets != null) {
                for (String asset : oldTemplateAssets) {
                    Set<String> templates = templatesByMissingAsset.get(asset);
                    if (templates != null) {
                        if (templates.remove(templateId) && templates.isEmpty()) {
                            templatesByMissingAsset.remove(asset);
                        }
                    }
                }
            }

            // A template with nothing missing is ready at once. Otherwise templatesByMissingAsset
            // maps each missing path back to it so a(String, String) can release it.
            if (assets.isEmpty()) {
                readyTemplates.add(templateId);
            } else {
                templateMissingAssets.put(templateId, assets);
                for (String asset : assets) {
                    Set<String> templates = templatesByMissingAsset.get(asset);
                    if (templates == null) {
                        templates = new HashSet<String>();
                        templatesByMissingAsset.put(asset, templates);
                    }
                    templates.add(templateId);
                }
            }
        } catch (Exception e) {
            fgl.com.chartboost.sdk.Tracking.a.a(getClass(), "registerTemplateManifest", e);
        }
    }

    /**
     * Records that folder/filename is now on disk. The path is ignored unless the file exists.
     * Each template and impression waiting on the path loses it, and one whose set becomes empty
     * is released. Example: template T missing {images/a.png, css/s.css}; registering images/a.png
     * leaves {css/s.css}, then registering css/s.css empties the set, drops T from
     * templateMissingAssets and adds it to readyTemplates.
     */
    synchronized void a(final String folder, String filename) {
        try {
            if (cacheLayout != fileCache.d()) {
                e();
            }
            String path = folder + "/" + filename;
            if (!new File(cacheLayout.a_4, path).exists()) {
                CBLogging.b("AssetManager", "Ignoring registerFile for " + path
                        + " because it does not exist");
                return;
            }
            // The whole reverse entry is removed, since after this call nothing waits on the path.
            Set<String> templates = templatesByMissingAsset.remove(path);
            if (templates != null) {
                for (String templateId : templates) {
                    Set<String> assets = templateMissingAssets.get(templateId);
                    if (assets != null) {
                        if (assets.remove(path) && assets.isEmpty()) {
                            templateMissingAssets.remove(templateId);
                            readyTemplates.add(templateId);
                        }
                    }
                }
            }
            Set<fgl.com.chartboost.sdk.Model.a> impressions = impressionsByMissingAsset.remove(path);
            if (impressions != null) {
                for (fgl.com.chartboost.sdk.Model.a impression : impressions) {
                    Set<String> assets = impressionMissingAssets.get(impression);
                    if (assets != null) {
                        // When an impression's last missing asset arrives, its parked task is
                        // removed from parkedTasks and handed to the executor once.
                        if (assets.remove(path) && assets.isEmpty()) {
                            impressionMissingAssets.remove(impression);
                            f task = parkedTasks.remove(impression);
                            if (task != null) {
                                executor.execute(task);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            fgl.com.chartboost.sdk.Tracking.a.a(getClass(), "registerFile", e);
        }
    }

    /**
     * Requests the template for one impression. A "param"-typed element maps its param name to its
     * value, any other element with a param maps it to its own name, and an "html" element without
     * a param names the html file, the last one winning. Every non-param element, with or without
     * a param, is checked on disk as "type/name". Example:
     * {"type":"images","name":"bg.png","param":"bg"} adds bg -> bg.png and checks images/bg.png.
     */
    synchronized void a(final fgl.com.chartboost.sdk.Model.a impression, final JSONObject json) {
        // Starts as an error so every early return below, such as an empty template id or no html
        // element, still reaches finally and posts a failing task; only the success path sets it
        // to null.
        CBError.CBImpressionError error = CBError.CBImpressionError.ERROR_LOADING_WEB_VIEW;
        try {
            if (cacheLayout != fileCache.d()) {
                e();
            }
            String templateId = json.getString("template");
            // A missing "template" key throws from getString and goes to catch; an empty string
            // returns here instead.
            if (templateId.equals("")) {
                CBLogging.b("AssetManager", "Template manifest does not have a templateId");
                return;
            }
            JSONArray elements = json.getJSONArray("elements");
            if (elements.length() == 0) {
                CBLogging.b("AssetManager", "Template manifest does not have any elements");
                return;
            }
            Set<String> assets = new HashSet<String>();
            Map<String, String> params = new HashMap<String, String>();
            String htmlAsset = null;
            for (int i = 0; i < elements.length(); i++) {
                JSONObject obj = elements.getJSONObject(i);
                String elementType = obj.optString("type");
                String elementName = obj.optString("name");
                String elementValue = obj.optString("value");
                String paramName = obj.optString("param");
                if (paramName.isEmpty()) {
                    if (elementType.equals("html")) {
                        htmlAsset = elementName;
                    }
                } else {
                    if (elementType.equals("param")) {
                        params.put(paramName, elementValue);
                    } else {
                        params.put(paramName, elementName);
                    }

                }
                if (!elementType.equals("param")) {
                    String path = elementType + "/" + elementName;
                    if (!new File(this.cacheLayout.a_4, path).exists()) {
                        assets.add(path);
                    }
                }
            }
            if (htmlAsset == null) {
                CBLogging.b("AssetManager", "Template manifest does not have an html element");
                return;
            }
            // Drops this impression's earlier registration and parked task, so a repeat request
            // replaces them instead of adding to them.
            Set<String> oldImpressionAssets = this.impressionMissingAssets.remove(impression);
            this.parkedTasks.remove(impression);
            if (oldImpressionAssets != null) {
                for (String asset : oldImpressionAssets) {
                    Set<fgl.com.chartboost.sdk.Model.a> impressions = impressionsByMissingAsset.get(asset);
                    if (impressions != null) {
                        if (impressions.remove(impression) && impressions.isEmpty()) {
                            impressionsByMissingAsset.remove(asset);
                        }
                    }
                }
            }

            // An impression with nothing missing gets no index entries, keeping the rule that
            // empty sets are not stored.
            if (!assets.isEmpty()) {
                for (String asset : assets) {
                    Set<fgl.com.chartboost.sdk.Model.a> impressions = impressionsByMissingAsset.get(asset);
                    if (impressions == null) {
                        impressions = Collections.newSetFromMap(
                                new IdentityHashMap<fgl.com.chartboost.sdk.Model.a, Boolean>());
                        impressionsByMissingAsset.put(asset, impressions);
                    }
                    impressions.add(impression);
                }
                this.impressionMissingAssets.put(impression, assets);
            }
            // The html file is resolved under cacheLayout.c, while asset presence is checked under
            // cacheLayout.a_4.
            File htmlFile = new File(cacheLayout.c, htmlAsset);
            f task = new f(impression, json, htmlFile, params, handler);
            // With nothing missing the task runs on the executor now. Otherwise it waits in
            // parkedTasks until the last missing file is registered through a(String, String), or
            // until a() fails it.
            if (assets.isEmpty()) {
                executor.execute(task);
            } else {
                parkedTasks.put(impression, task);
            }
            // Reached only after the task was run or parked, so finally posts nothing.
            error = null;
        } catch (Exception e) {
            fgl.com.chartboost.sdk.Tracking.a.a(getClass(), "requestTemplate", e);
            error = CBError.CBImpressionError.ERROR_LOADING_WEB_VIEW;
        } finally {
            if (error != null) {
                // The failure task gets a null html file and empty params, with its c field set to
                // the error, and is posted to the handler rather than the executor.
                f task = new f(impression, json, null, Collections.<String, String>emptyMap(), handler);
                task.c = error;
                handler.post(task);
            }
        }
    }

    /**
     * Fails every parked task with ASSETS_DOWNLOAD_FAILURE through the handler and clears the
     * indexes. readyTemplates is kept.
     */
    synchronized void a() {
        for (f task : parkedTasks.values()) {
            task.c = CBError.CBImpressionError.ASSETS_DOWNLOAD_FAILURE;
            handler.post(task);
        }
        templateMissingAssets.clear();
        templatesByMissingAsset.clear();
        impressionMissingAssets.clear();
        impressionsByMissingAsset.clear();
        // Once cleared, later a(String, String) calls release nothing for these impressions; they
        // need a new request.
        parkedTasks.clear();
    }

    /**
     * Builds the cached-asset report: "templates" gets the readyTemplates ids, and each other
     * folder named in the config's t list gets the names found in that folder under a_4, skipping
     * .nomedia and .tmp files. A folder that is missing or cannot be listed still gets the array
     * from g.a().e() with nothing added. An exception stops the loop and the partly filled result
     * is returned.
     */
    public synchronized JSONObject b() {
        JSONObject result = g.a().d();
        try {
            if (cacheLayout != fileCache.d()) {
                e();
            }
            JSONArray tmpArray = g.a().e();
            for (String templateId : readyTemplates) {
                tmpArray.put(templateId);
            }
            fgl.com.chartboost.sdk.Libraries.d.a(result, "templates", tmpArray);
            // "templates" is skipped because ready template ids were already added from
            // readyTemplates.
            for (String folder : config.get().t) {
                // templates are counted separately
                if (folder.equals("templates")) {
                    continue;
                }
                File f = new File(fileCache.d().a_4, folder);
                tmpArray = g.a().e();
                if (f.exists()) {
                    String filenames[] = f.list();
                    if (filenames != null) {
                        for (String filename : filenames) {
                            if (!filename.equals(".nomedia") && !filename.endsWith(".tmp")) {
                                tmpArray.put(filename);
                            }
                        }
                    }
                }
                fgl.com.chartboost.sdk.Libraries.d.a(result, folder, tmpArray);
            }
        } catch (Exception e) {
            fgl.com.chartboost.sdk.Tracking.a.a(getClass(), "getWebViewCacheAssets", e);
        }
        return result;
    }

    /**
     * Checks a manifest's assets against the given directory without touching the indexes, so it
     * is not synchronized. Returns false at the first absent non-param "type/name" file and on any
     * JSON error; an empty elements array returns true. Unlike a(JSONObject), elements with a
     * "param" key but a file type are checked.
     */
    public boolean a(
            final JSONObject templateManifest,
            File cacheDirectory
    ) {
        boolean result = false;
        try {
            JSONArray elements = templateManifest.getJSONArray("elements");
            for (int i = 0; i < elements.length(); i++) {
                JSONObject element = elements.getJSONObject(i);
                String name = element.getString("name");
                String type = element.getString("type");
                if (!type.equals("param")) {
                    String path = type + "/" + name;
                    File f = new File(cacheDirectory, path);
                    if (!f.exists()) {
                        CBLogging.b("AssetManager", "Asset for template does not exist: " + path);
                        return result;
                    }
                }
            }
            result = true;
        } catch (Exception e) {
            fgl.com.chartboost.sdk.Tracking.a.a(getClass(), "allTemplateAssetsAvailable", e);
        }
        return result;
    }


    /**
     * Lists the names in fileCache.d().g_2, skipping .nomedia and .tmp files; if the directory
     * cannot be listed nothing is added. It does not check cacheLayout or rebuild.
     */
    public synchronized JSONArray c() {
        JSONArray result = g.a().e();
        String filenames[] = fileCache.d().g_2.list();
        if (filenames != null) {
            for (String filename : filenames) {
                if (filename.equals(".nomedia") || filename.endsWith(".tmp")) {
                    continue;
                }
                result.put(filename);
            }
        }
        return result;
    }

    /**
     * Returns true only when the response has "assets", the video object chosen by
     * CBUtility.a().a() ("video-portrait" when true, otherwise "video-landscape") has a non-empty
     * id, and a file with that id exists in g_2. The opt getters make each absent step return
     * false instead of throwing.
     */
    public boolean b(JSONObject response) {
        if (response == null) {
            return false;
        }
        JSONObject assets = response.optJSONObject("assets");
        if (assets == null) {
            return false;
        }
        JSONObject video = assets.optJSONObject(CBUtility.a().a() ? "video-portrait" : "video-landscape");
        if (video == null) {
            return false;
        }
        String videoId = video.optString("id");
        if (videoId.isEmpty()) {
            return false;
        }
        File f = new File(fileCache.d().g_2, videoId);
        return f.exists();
    }

    /**
     * Trims the disk cache: gathers regular files from the subfolders of a_4, sorts them oldest
     * first and deletes those matching any eviction rule, then passes the event from g.f() to
     * tracker.a. If at least one file was deleted, finally rebuilds the indexes so removed paths
     * count as missing again, even when a later step throws.
     */
    public synchronized void d() {
        boolean fileRemoved = false;
        try {
            CBLogging.a("AssetManager", "########### Trimming the disk cache");
            File cacheDirectory = fileCache.d().a_4;
            List<File> filesList = new ArrayList<File>();
            String[] directoryList = cacheDirectory.list();
            //Loop through all folders
            if (directoryList != null) {
                if (directoryList.length > 0) {
                    for (String s : directoryList) {
                        // Skips the RequestManager, Track, Session and VideoCompletion folders in
                        // any letter case, and any name containing a dot.
                        if (s.equalsIgnoreCase(fgl.com.chartboost.sdk.Libraries.g.a.RequestManager.toString()) || s.equalsIgnoreCase(fgl.com.chartboost.sdk.Libraries.g.a.Track.toString()) || s.equalsIgnoreCase(fgl.com.chartboost.sdk.Libraries.g.a.Session.toString()) || s.equalsIgnoreCase(fgl.com.chartboost.sdk.Libraries.g.a.VideoCompletion.toString()) || s.contains(".")) {
                            continue;
                        }
                        File[] files = new File(cacheDirectory, s).listFiles();
                        if (files != null) {
                            for (File f : files) {
                                if (!f.isFile() || f.getName().equals(".nomedia")) {
                                    continue;
                                }
                                filesList.add(f);
                            }
                        }
                    }
                }
            }
            File[] fileArray = new File[filesList.size()];
            filesList.toArray(fileArray);

			/*
             * Sort the array and give precedence to oldest files on the drive.
			 */
            if (fileArray.length > 1) {
                // Ascending lastModified puts the oldest files first, so the size rule below
                // evicts the oldest videos first.
                Arrays.sort(
                        fileArray, new Comparator<File>() {
                            public int compare(File file1, File file2) {
                                return Long.compare(file1.lastModified(), file2.lastModified());
                            }
                        }
                );
            }
            if (fileArray.length > 0) {
                fgl.com.chartboost.sdk.Model.c cacheConfig = config.get();
                long cacheSizeTargetBytes = cacheConfig.q;
                long videoFolderSize = fgl.com.chartboost.sdk.Libraries.g.c(fileCache.d().g_2);
                long currentTimeStamp = System.currentTimeMillis();
                List<String> specialFolders = cacheConfig.d;

                CBLogging.a("AssetManager", "Total local file count:" + fileArray.length);
                CBLogging.a("AssetManager", "Video Folder Size in bytes :" + videoFolderSize);
                CBLogging.a("AssetManager", "Max Bytes allowed:" + cacheSizeTargetBytes);

                for (File file : fileArray) {
                    // toDays truncates: a file 47 hours old counts as 1 day, so with s = 2 this
                    // rule keeps it.
                    boolean expiredDate = TimeUnit.MILLISECONDS.toDays(currentTimeStamp - file.lastModified()) >= cacheConfig.s;
                    boolean incompleteDownload = file.getName().endsWith(".tmp");
                    String parentFolderName = file.getParentFile().getName();
                    boolean videoFolder = parentFolderName.equals(fgl.com.chartboost.sdk.Libraries.g.a.Videos.toString());
                    // videoFolderSize shrinks as video files are evicted, so this rule stops once
                    // the running total is at or below q. Example: q = 100, total 150, videos of
                    // 60, 50 and 40 bytes oldest first: the 60-byte file goes (150 > 100, total
                    // 90), then 90 > 100 fails and the rest stay unless another rule applies. The
                    // parent name must equal Videos exactly.
                    boolean sizeLimitExceeded = videoFolderSize > cacheSizeTargetBytes && videoFolder;

					/*
                     * Evict the file only if,
					 * It is empty
					 * Its an incomplete download
					 * It has expired
					 * Its parent folder is in the configured folder list
					 * Cache size exceeds limit and it all eviction occurs only for Videos folder
					 * Any other files in the root folder are unaffected
					 */
                    boolean evictFile = (file.length() == 0) || incompleteDownload || expiredDate || specialFolders.contains(parentFolderName) || sizeLimitExceeded;
                    if (evictFile) {
                        // The length is subtracted before delete is tried, so a failed delete
                        // still lowers the running total.
                        if (videoFolder)
                            videoFolderSize -= file.length();
                        CBLogging.a("AssetManager", "Deleting file at path:" + file.getPath());
                        if (file.delete()) {
                            fileRemoved = true;
                        } else {
                            CBLogging.b("AssetManager", "Unable to delete " + file.getPath());
                        }
                    }
                }
            }
            // Runs whether or not any file was found or deleted.
            JSONObject szEvent = fgl.com.chartboost.sdk.Libraries.g.f();
            tracker.a(szEvent);
        } catch (Exception e) {
            fgl.com.chartboost.sdk.Tracking.a.a(getClass(), "reduceCacheSize", e);
        } finally {
            if (fileRemoved) {
                e();
            }
        }
    }


    /**
     * Rebuilds every index from disk: clears them, registers each .json manifest in cacheLayout.f,
     * registers every file in the cache subfolders, and finally re-requests the impressions whose
     * tasks were parked. Manifests come before files so the file pass runs against the templates'
     * missing sets.
     */
    public synchronized void e() {
        //Skips re-entrant calls while an update is already in progress
        if (updating) {
            return;
        }
        try {
            // updating is reset in finally, so a rebuild that throws does not block later ones.
            updating = true;
            // Set first so the nested a(...) calls below see a matching layout; any rebuild they
            // still ask for returns at the updating check.
            this.cacheLayout = fileCache.d();
            this.readyTemplates.clear();
            this.templateMissingAssets.clear();
            this.templatesByMissingAsset.clear();
            this.impressionMissingAssets.clear();
            this.impressionsByMissingAsset.clear();
            List<f> tasks = new ArrayList<f>();
            // Pending tasks are copied before parkedTasks is cleared; they are re-requested at the
            // end against the rebuilt indexes.
            tasks.addAll(parkedTasks.values());
            this.parkedTasks.clear();
            //Register every template manifest stored as a .json file
            File[] templateManifestDirectories = this.cacheLayout.f.listFiles();
            if (templateManifestDirectories != null) {
                for (File f : templateManifestDirectories) {
                    if (!f.isFile() || !f.getName().endsWith(".json")) {
                        continue;
                    }
                    JSONObject json = fileCache.a(f);
                    if (json != null) {
                        this.a(json);
                    }
                }
            }
            //Loop through all cache folders
            File[] directoryList = this.cacheLayout.a_4.listFiles();
            if (directoryList != null) {
                for (File folder : directoryList) {
                    String s = folder.getName();
                    // The skip list used by d(), plus TemplateMetaData.
                    if (s.equalsIgnoreCase(fgl.com.chartboost.sdk.Libraries.g.a.TemplateMetaData.toString()) || s.equalsIgnoreCase(fgl.com.chartboost.sdk.Libraries.g.a.RequestManager.toString()) || s.equalsIgnoreCase(fgl.com.chartboost.sdk.Libraries.g.a.Track.toString()) || s.equalsIgnoreCase(fgl.com.chartboost.sdk.Libraries.g.a.Session.toString()) || s.equalsIgnoreCase(fgl.com.chartboost.sdk.Libraries.g.a.VideoCompletion.toString()) || s.contains(".")) {
                        continue;
                    }
                    File[] files = folder.listFiles();
                    if (files != null) {
                        for (File fileInFolder : files) {
                            String filename = fileInFolder.getName();
                            if (filename.equals(".nomedia") || filename.endsWith(".tmp")) {
                                continue;
                            }
                            // Only templates can be released here, because the impression indexes
                            // stay empty until the tasks are requested again below.
                            this.a(s, filename);
                        }
                    }
                }
            }
            for (f task : tasks) {
                // Each re-request builds a fresh task and checks the disk itself, so it runs at
                // once, parks again or posts a failure as in a(Model.a, JSONObject).
                this.a(task.a_4, task.b);
            }
        } catch (Exception e) {
            fgl.com.chartboost.sdk.Tracking.a.a(getClass(), "updateTemplatesFromCache", e);
        } finally {
            updating = false;
        }
    }
}
