/*
 * Builds b over files written under the cache directory of a started Chartboost, with an executor
 * that records each task and runs it at once. The tests check which templates b lists, when
 * impressions get their HTML and params, how bad manifests fail, the asset and video checks, and
 * what d deletes. Each test writes its files before calling cache(), because the first listing is
 * read straight after construction.
 */
package fgl.com.chartboost.sdk.impl;

import static com.garlatec.mercury.googleplay.MercuryHost.idle;
import static org.junit.Assert.*;

import android.app.Activity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fgl.com.chartboost.sdk.Chartboost;
import fgl.com.chartboost.sdk.Model.CBError;

/** The template cache, b, on folders and manifests made under the Chartboost cache root. */
@RunWith(RobolectricTestRunner.class)
public class TemplateCacheTest
{
	/**
	 * Set in startChartboost; every path passed to write resolves against it.
	 */
	File root;
	/**
	 * Every task handed to the executor, in order; tests compare its size to tell whether the
	 * cache ran work.
	 */
	final List<Runnable> executed = new ArrayList<Runnable>();
	/**
	 * Runs each task on the calling thread, so its effects are in place when the call returns;
	 * anything it posts to the main looper still needs idle.
	 */
	final Executor executor = new Executor()
	{
		public void execute(Runnable task)
		{
			executed.add(task);
			task.run();
		}
	};
	/**
	 * One config and one tracker are shared by each cache built: tests set config fields before
	 * building and read tracker events afterwards.
	 */
	final fgl.com.chartboost.sdk.Model.c config = new fgl.com.chartboost.sdk.Model.c();
	final fgl.com.chartboost.sdk.Tracking.a tracker = new fgl.com.chartboost.sdk.Tracking.a();

	@Before
	public void startChartboost()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Chartboost.startWithAppId(activity, "app-id", "app-signature");
		root = new File(activity.getCacheDir(), "chartboost");
	}

	b cache()
	{
		// The config is passed in wrapped in an AtomicReference, the type this constructor takes.
		return new b(executor, new AtomicReference<fgl.com.chartboost.sdk.Model.c>(config), tracker);
	}

	File write(String path, String text) throws Exception
	{
		// Parent folders are made first, so nested paths such as TemplateMetaData/t.json can be
		// written into an empty root.
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	/**
	 * Each argument is split on the slash into type and name; for example html/t.html becomes type
	 * html, name t.html. A param element with param p and value v is always appended, which is why
	 * the impression test expects p mapped to v.
	 */
	static JSONObject manifest(String templateId, String... typeAndNames) throws Exception
	{
		JSONArray elements = new JSONArray();
		for (String typeAndName : typeAndNames)
		{
			String[] parts = typeAndName.split("/");
			elements.put(new JSONObject().put("type", parts[0]).put("name", parts[1]));
		}
		elements.put(new JSONObject().put("type", "param").put("name", "n").put("param", "p").put("value", "v"));
		return new JSONObject().put("template", templateId).put("elements", elements);
	}

	/**
	 * Turns a JSONArray into a list of strings so the assertions can compare it with
	 * Arrays.asList.
	 */
	static List<String> list(JSONArray array) throws Exception
	{
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++)
			result.add(array.getString(i));
		return result;
	}

	@Test
	public void templateIsReadyOnceItsAssetsAreOnDisk() throws Exception
	{
		// At construction only the first manifest has all its assets on disk, so the listing holds
		// just ready.
		write("html/t.html", "<p>t</p>");
		write("TemplateMetaData/ready.json", manifest("ready", "html/t.html").toString());
		write("TemplateMetaData/waiting.json", manifest("waiting", "html/t.html", "images/a.png").toString());
		b cache = cache();
		assertEquals(Arrays.asList("ready"), list(cache.b().getJSONArray("templates")));

		// Calling a before the file exists leaves one template; after the file is written, the
		// same call adds waiting. containsAll is used because no order is asserted.
		cache.a("images", "a.png");
		assertEquals(1, list(cache.b().getJSONArray("templates")).size());
		write("images/a.png", "png");
		cache.a("images", "a.png");
		assertTrue(list(cache.b().getJSONArray("templates")).containsAll(Arrays.asList("ready", "waiting")));
	}

	@Test
	public void impressionGetsTheHtmlOnceItsAssetsAreOnDisk() throws Exception
	{
		write("html/t.html", "<p>t</p>");
		b cache = cache();
		fgl.com.chartboost.sdk.Model.a ready = new fgl.com.chartboost.sdk.Model.a();
		// Every asset is present, so one task goes through the executor at once; idle then lets
		// the posted result fill in html and params.
		cache.a(ready, manifest("t", "html/t.html"));
		assertEquals(1, executed.size());
		idle();
		assertEquals("<p>t</p>", ready.html);
		assertEquals("v", ready.params.get("p"));

		fgl.com.chartboost.sdk.Model.a waiting = new fgl.com.chartboost.sdk.Model.a();
		// The image is missing, so the executor count stays at 1 until the file is written and a
		// is called for it; then the count reaches 2.
		cache.a(waiting, manifest("t", "html/t.html", "images/a.png"));
		assertEquals(1, executed.size());
		write("images/a.png", "png");
		cache.a("images", "a.png");
		idle();
		assertEquals(2, executed.size());
		assertEquals("<p>t</p>", waiting.html);

		// Asked for again once its asset is there, a parked impression runs and is no longer parked.
		fgl.com.chartboost.sdk.Model.a again = new fgl.com.chartboost.sdk.Model.a();
		cache.a(again, manifest("t", "html/t.html", "images/c.png"));
		write("images/c.png", "png");
		cache.a(again, manifest("t", "html/t.html", "images/c.png"));

		fgl.com.chartboost.sdk.Model.a failed = new fgl.com.chartboost.sdk.Model.a();
		// b.png is never written, so the no-argument a() fails this impression with
		// ASSETS_DOWNLOAD_FAILURE, while again, which has already run, keeps no error and its
		// html.
		cache.a(failed, manifest("t", "html/t.html", "images/b.png"));
		cache.a();
		idle();
		assertEquals(CBError.CBImpressionError.ASSETS_DOWNLOAD_FAILURE, failed.error);
		assertNull(again.error);
		assertEquals("<p>t</p>", again.html);
	}

	@Test
	public void badManifestsFailTheImpression() throws Exception
	{
		b cache = cache();
		// Three bad shapes: an empty template id, an elements array built by hand with nothing in
		// it, and elements with no html entry. Each must fail with ERROR_LOADING_WEB_VIEW without
		// using the executor.
		JSONObject[] manifests = {
				manifest("", "html/t.html"),
				new JSONObject().put("template", "t").put("elements", new JSONArray()),
				manifest("t", "images/a.png"),
		};
		for (JSONObject manifest : manifests)
		{
			fgl.com.chartboost.sdk.Model.a impression = new fgl.com.chartboost.sdk.Model.a();
			cache.a(impression, manifest);
			idle();
			assertEquals(CBError.CBImpressionError.ERROR_LOADING_WEB_VIEW, impression.error);
		}
		assertTrue(executed.isEmpty());
	}

	@Test
	public void assetAndVideoChecks() throws Exception
	{
		b cache = cache();
		write("html/t.html", "<p>t</p>");
		// Checked against root: true with the html alone, false once a missing image is listed.
		assertTrue(cache.a(manifest("t", "html/t.html"), root));
		assertFalse(cache.a(manifest("t", "html/t.html", "images/a.png"), root));

		write("Videos/v1.mp4", "video");
		write("Videos/.nomedia", "");
		write("Videos/v2.mp4.tmp", "part");
		// Of the three files in Videos, only v1.mp4 is listed; .nomedia and the .tmp file are left
		// out.
		assertEquals(Arrays.asList("v1.mp4"), list(cache.c()));

		// Robolectric's default screen is portrait.
		assertTrue(cache.b(new JSONObject("{\"assets\":{\"video-portrait\":{\"id\":\"v1.mp4\"}}}")));
		assertFalse(cache.b(new JSONObject("{\"assets\":{\"video-landscape\":{\"id\":\"v1.mp4\"}}}")));
		assertFalse(cache.b(new JSONObject("{\"assets\":{\"video-portrait\":{\"id\":\"v3.mp4\"}}}")));
	}

	@Test
	public void trimEvictsAndRebuildsTheIndexes() throws Exception
	{
		// Config values set before construction; the outcomes asserted after d depend on them.
		config.q = 10;
		config.s = 7;
		config.d.add("css");
		long now = System.currentTimeMillis();
		// Two six-byte videos, one and two hours old, and images that are empty, partial, eight
		// days old or ordinary, plus a css file that template t lists.
		write("Videos/old.mp4", "123456").setLastModified(now - TimeUnit.HOURS.toMillis(2));
		write("Videos/new.mp4", "123456").setLastModified(now - TimeUnit.HOURS.toMillis(1));
		File empty = write("images/empty.png", "");
		File partial = write("images/partial.png.tmp", "part");
		File expired = write("images/expired.png", "png");
		expired.setLastModified(now - TimeUnit.DAYS.toMillis(8));
		File css = write("css/style.css", "css");
		File kept = write("images/kept.png", "png");
		write("html/t.html", "<p>t</p>");
		write("TemplateMetaData/t.json", manifest("t", "html/t.html", "css/style.css").toString());
		b cache = cache();
		assertEquals(Arrays.asList("t"), list(cache.b().getJSONArray("templates")));

		// After d only new.mp4 remains in Videos. The empty, partial, expired and css files are
		// gone while kept.png stays, t drops out of the listing as its css file is gone, and the
		// tracker holds one event.
		cache.d();
		assertEquals(Arrays.asList("new.mp4"), list(cache.c()));
		assertFalse(empty.exists() || partial.exists() || expired.exists() || css.exists());
		assertTrue(kept.exists());
		assertEquals(0, cache.b().getJSONArray("templates").length());
		assertEquals(1, tracker.events.size());
	}
}
