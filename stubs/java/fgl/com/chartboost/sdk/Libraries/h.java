package fgl.com.chartboost.sdk.Libraries;

import java.io.File;

/**
 * Replaces the Chartboost SDK's cache layout, which can't be had under this package: the cache
 * root and the folders that the template cache reads, made on disk when asked.
 */
public class h
{
	/** The cache root. */
	public final File a_4;
	/** The folder html files are loaded from: the root's "html" asset folder. */
	public final File c;
	/** The template manifests. */
	public final File f;
	/** The cached videos. */
	public final File g_2;

	h(File root, boolean makeFolders)
	{
		a_4 = root;
		c = new File(root, "html");
		f = new File(root, g.a.TemplateMetaData.toString());
		g_2 = new File(root, g.a.Videos.toString());
		if (makeFolders)
		{
			c.mkdirs();
			f.mkdirs();
			g_2.mkdirs();
		}
	}
}
