package gallatia.orig.tools;

import gallatia.orig.main.GallaTiaOriginal;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

/**
 * Keeps the listed directories bounded. Any one over 10 MiB is deleted outright; then, if the rest
 * together exceed 40 MiB, they are deleted largest first.
 */
public class DataCleaner {
    /**
     * Despite the _MB suffix, both limits are in bytes (10 * 1024 * 1024 = 10,485,760), matching
     * the byte sizes measured below.
     */
    private static final int SINGLE_MAX_SIZE_MB = 10 * 1024 * 1024; //10 Mb
    private static final int TOTAL_MAX_SIZE_MB = 40 * 1024 * 1024; // 40 Mb

    private static DataCleaner m_instance; // singleton

    private ArrayList<CacheDirectory> m_cache_dirs;

    /**
     * Data structure used for storing information about one cache directory
     */
    public class CacheDirectory
    {
        /**
         * Size in bytes. It is only written by checkCacheSize, and only for directories under the
         * single limit.
         */
        public double m_size; // size of that current directory
        public String m_name; // name - relative to specified type
        public int m_type; // type of directory - inside cache or files dirs

        public CacheDirectory(String name, int type) {
            this.m_size = 0;
            this.m_name = name;
            this.m_type = type;
        }

        public CacheDirectory(String name, double size, int type) {
            this.m_size = size;
            this.m_name = name;
            this.m_type = type;
        }
    }

    /**
     * Type of directory // files / cache
     */
    public static class EDirectoryType
    {
        public static final int CACHE = 1;
        public static final int FILES = 2; // files/
    }

    public DataCleaner(){
        initDirs();
    }

    /**
     * Gets the size of a dir in bytes
     */
    private double getDirectorySize(String fileNameOnSdCard, int fileType)
    {
        double directorySize = 0;

        try
        {
            // try the fileName we received ... if it is an absolute path it might point to the SD card
            File dir = new File(fileNameOnSdCard);

            if (dir.isDirectory())
            {
                return getDirectorySizeRecursive(dir);
            }
            else
            {
                // if not path, we assume it's within the package dirs
                // do we have package and files dir in cache or sdcard?
                if (fileType == EDirectoryType.FILES)
                {
                    // getExternalFilesDir and getExternalCacheDir can return null; the resulting
                    // NullPointerException lands in the catch below after the internal size has
                    // already been added.
                    File package_dir = new File(GallaTiaOriginal._activity.getFilesDir().getAbsolutePath(), fileNameOnSdCard);
                    if (package_dir.isDirectory())
                        directorySize += getDirectorySizeRecursive(package_dir);

                    // is it on sdcard?
                    package_dir = new File(GallaTiaOriginal._activity.getExternalFilesDir(null).getAbsolutePath(), fileNameOnSdCard);
                    if (package_dir.isDirectory())
                        directorySize += getDirectorySizeRecursive(package_dir);
                }
                else if (fileType == EDirectoryType.CACHE)
                {
                    File package_dir = new File(GallaTiaOriginal._activity.getCacheDir().getAbsolutePath(), fileNameOnSdCard);
                    if (package_dir.isDirectory())
                        directorySize += getDirectorySizeRecursive(package_dir);

                    package_dir = new File(GallaTiaOriginal._activity.getExternalCacheDir().getAbsolutePath(), fileNameOnSdCard);
                    if (package_dir.isDirectory())
                        directorySize += getDirectorySizeRecursive(package_dir);
                }
            }

        }
        catch (NullPointerException e)
        {
        }
        catch (IllegalArgumentException e)
        {
        }
        // sth went bongo
        catch (Exception e)
        {
        }

        return directorySize;
    }

    /**
     * Gets the size of a given directory in bytes
     */
    private double getDirectorySizeRecursive(File directory)
    {
        // listFiles returns null for an unreadable or vanished directory, which then counts as 0
        // bytes.
        File[] files = directory.listFiles();

        double fileSize = 0;

        if (files != null)
        {
            for (File file : files)
            {
                if (file.isDirectory())
                    fileSize += getDirectorySizeRecursive(file);
                else
                    fileSize += file.length();
            }
        }

        return fileSize;
    }

    public static DataCleaner getInstance() {
        if (m_instance == null) {
            m_instance = new DataCleaner();

        }

        return m_instance;
    }

    /**
     * Initialize the directory locations
     */
    private void initDirs() {
        // Names are relative to the cache or files directory chosen by the type; this list order
        // is the order checkCacheSize measures them in.
        m_cache_dirs = new ArrayList<CacheDirectory>();

        m_cache_dirs.add(new CacheDirectory("supersonicads", EDirectoryType.CACHE));
        m_cache_dirs.add(new CacheDirectory("UnityAdsCache", EDirectoryType.CACHE));
        m_cache_dirs.add(new CacheDirectory("al", EDirectoryType.FILES));
        m_cache_dirs.add(new CacheDirectory("adc3", EDirectoryType.FILES));
        m_cache_dirs.add(new CacheDirectory(".vungle", EDirectoryType.FILES));
    }


    /**
     * Remove a dir, asbolute if it is or inside files or cache dirs
     * @return weather delete has been successful or not
     */
    private boolean removeCacheDir(CacheDirectory dir) {
        boolean deleted = false;

        try {
            // is dir name an absolute path ?
            File file = new File(dir.m_name);
            if (file.isAbsolute()) {
                deleted = removeDirAndFiles(dir.m_name);
            } else {
                String internal_cache_path = null;
                String external_cache_path = null;

                //based on directory type do we have package or files / internal or on external / sdcard ?
                if (dir.m_type == EDirectoryType.FILES) {
                    internal_cache_path = new File(GallaTiaOriginal._activity.getFilesDir(), dir.m_name).getPath();
                    external_cache_path = new File(GallaTiaOriginal._activity.getExternalFilesDir(null), dir.m_name).getPath();
                } else if (dir.m_type == EDirectoryType.CACHE) {
                    internal_cache_path = new File(GallaTiaOriginal._activity.getCacheDir(), dir.m_name).getPath();
                    external_cache_path = new File(GallaTiaOriginal._activity.getExternalCacheDir(), dir.m_name).getPath();
                }

                Boolean iret = false, eret = false;

                if (internal_cache_path != null) {
                    // we have internal cache dir
                    iret = removeDirAndFiles(internal_cache_path);
                }

                if (external_cache_path != null) {
                    // we have external cache path
                    eret = removeDirAndFiles(external_cache_path);
                }

                deleted = iret || eret;
            }

        } catch (Exception e) {
            deleted = false;
        }

        return deleted;
    }

    /**
     * Removes directories and files from the directory
     */
    private boolean removeDirAndFiles(String directory)
    {
        boolean success = false;

        try
        {
            File dir = new File(directory);

            if (dir.exists())
            {
                // Starts true so that an empty existing directory counts as success once it is
                // deleted itself.
                success = true;

                File[] files = dir.listFiles();

                if (files != null)
                {
                    for (File f : files)
                    {
                        if (f.isDirectory())
                            success &= removeDirAndFiles(f.getAbsolutePath());
                        else
                            success &= f.delete();
                    }
                }

                // the directory itself is deleted unless some of its content was left behind
                if (success || dir.listFiles() == null)
                    success = dir.delete() & success;
            }
        }
        catch (SecurityException e)
        {
            success = false;
        }

        return success;
    }

    /**
     * Checks every supported cache directory for its size and relative to each other
     * in order to delete accordingly to total & single max size
     */
    public void checkCacheSize()
    {
        try
        {
            // A compound assignment narrows each double to int. Only directories under 10 MiB are
            // added, so five of them stay far below int range.
            int size = 0;

            LinkedList<CacheDirectory> stack = new LinkedList<CacheDirectory>();

            for (CacheDirectory dir: m_cache_dirs) {
                double s = getDirectorySize(dir.m_name, dir.m_type);

                // if more than 10 mb cleanup now.
                if (s > SINGLE_MAX_SIZE_MB) {
                    // An oversized directory is never counted toward the total, even if its
                    // deletion fails.
                    removeCacheDir(dir);
                } else {
                    size += s;
                    dir.m_size = s;
                    stack.add(dir);
                }
            }

            // if more than 40 mb clear dirs too
            if (size > TOTAL_MAX_SIZE_MB) {
                // order the stack by biggest first
                Collections.sort(stack, new Comparator<CacheDirectory>() {
                    @Override
                    public int compare(CacheDirectory o1, CacheDirectory o2) {
                        // Sorts largest first, so pop() takes the biggest remaining directory.
                        return (o1.m_size < o2.m_size) ? 1 : -1;
                    }
                });

                // remove caches until we are no longer above 40 mb
                while (size > TOTAL_MAX_SIZE_MB && !stack.isEmpty()) {
                    CacheDirectory dir = stack.pop();

                    Boolean res = removeCacheDir(dir);
                    if (res) {
                        size -= dir.m_size;
                    }
                }
            }

        } catch ( Exception e) {

        }
    }
}
