package fgl.com.chartboost.sdk.Libraries;

import java.io.File;

import org.json.JSONObject;

import fgl.com.chartboost.sdk.Chartboost;

/**
 * Replaces the Chartboost SDK's file cache, which can't be had under this package. Its root lies
 * in the cache dir of the context Chartboost was started with.
 */
public class g
{
	/** The cache's folder names. */
	public enum a
	{
		TemplateMetaData, RequestManager, Track, Session, VideoCompletion, Videos
	}

	private final boolean m_makeFolders;
	private h m_layout;

	/** @param makeFolders whether the layout's folders are made on disk */
	public g(boolean makeFolders)
	{
		m_makeFolders = makeFolders;
	}

	/** The current cache layout: the same object while its root is unchanged. */
	public synchronized h d()
	{
		File root = root();
		if (m_layout == null || !m_layout.a_4.equals(root))
		{
			m_layout = new h(root, m_makeFolders);
		}
		return m_layout;
	}

	/** The bytes of all files under a folder, 0 when it is missing. */
	public static long c(File folder)
	{
		long size = 0;
		File[] files = folder.listFiles();
		if (files != null)
		{
			for (File file : files)
			{
				size += file.isDirectory() ? c(file) : file.length();
			}
		}
		return size;
	}

	/** The JSON object in a file, null when it can't be read or parsed. */
	public static JSONObject a(File file)
	{
		try
		{
			return new JSONObject(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));
		}
		catch (Exception ex)
		{
			CBLogging.b("FileCache", "can't read " + file + ": " + ex.toString());
			return null;
		}
	}

	/** An event that gives the size in bytes of each cache folder. */
	public static JSONObject f()
	{
		JSONObject sizes = new JSONObject();
		File[] folders = root().listFiles();
		if (folders != null)
		{
			for (File folder : folders)
			{
				if (folder.isDirectory())
				{
					d.a(sizes, folder.getName(), c(folder));
				}
			}
		}
		JSONObject event = new JSONObject();
		d.a(event, "event", "folder_sizes");
		d.a(event, "sizes", sizes);
		return event;
	}

	private static File root()
	{
		return new File(Chartboost.getContext().getCacheDir(), "chartboost");
	}
}
