package org.andengine.util.level;

import android.content.res.AssetManager;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

/** AndEngine stand-in. */
public class LevelLoader {
	private final HashMap<String, IEntityLoader> loaders = new HashMap<>();
	private String basePath = "";

	public void setAssetBasePath(String path) { basePath = path; }
	public void registerEntityLoader(String name, IEntityLoader loader) { loaders.put(name, loader); }

	public void loadLevelFromAsset(AssetManager assets, String name) throws IOException {
		try (InputStream in = assets.open(basePath + name)) {
			// Each returned entity is dropped here, whereas AndEngine's loader attaches it to the
			// entity of the enclosing element.
			SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler() {
				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) { loaders.get(qName).onLoadEntity(qName, attributes); }
			});
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}
}
