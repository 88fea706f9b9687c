/*
 * Small replacement for RxHttp's CookieStore, written for this app: not the real library.
 * An OkHttp CookieJar kept in memory; persistent (expiring) cookies are also written to
 * "cookies.txt" in the given folder and read back from it on first use.
 */
package rxhttp.wrapper.cookie;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieStore implements CookieJar {

    private final File file;
    private final List<Cookie> cookies = new ArrayList<>();
    private boolean loaded;

    public CookieStore(File dir) {
        this.file = dir == null ? null : new File(dir, "cookies.txt");
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
        load();
        boolean persistentChanged = false;
        for (Cookie c : received) {
            Iterator<Cookie> it = cookies.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(c.name()) && old.domain().equals(c.domain()) && old.path().equals(c.path())) {
                    persistentChanged |= old.persistent();
                    it.remove();
                }
            }
            // An expired cookie only removes the stored one (how servers delete cookies).
            if (c.expiresAt() > System.currentTimeMillis()) cookies.add(c);
            persistentChanged |= c.persistent();
        }
        if (persistentChanged) write();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        load();
        long now = System.currentTimeMillis();
        List<Cookie> matching = new ArrayList<>();
        Iterator<Cookie> it = cookies.iterator();
        while (it.hasNext()) {
            Cookie c = it.next();
            if (c.expiresAt() <= now) {
                it.remove();
            } else if (c.matches(url)) {
                matching.add(c);
            }
        }
        return matching;
    }

    /** Removes every cookie, in memory and on disk. */
    public synchronized void removeAll() {
        cookies.clear();
        loaded = true;
        if (file != null) file.delete();
    }

    // One cookie a line: name, value, expiresAt, domain, path, secure, httpOnly, hostOnly (tab-separated).
    private void load() {
        if (loaded) return;
        loaded = true;
        if (file == null || !file.isFile()) return;
        long now = System.currentTimeMillis();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] p = line.split("\t", -1);
                if (p.length != 8 || Long.parseLong(p[2]) <= now) continue;
                Cookie.Builder b = new Cookie.Builder().name(p[0]).value(p[1]).expiresAt(Long.parseLong(p[2])).path(p[4]);
                b = Boolean.parseBoolean(p[7]) ? b.hostOnlyDomain(p[3]) : b.domain(p[3]);
                if (Boolean.parseBoolean(p[5])) b.secure();
                if (Boolean.parseBoolean(p[6])) b.httpOnly();
                cookies.add(b.build());
            }
        } catch (IOException | RuntimeException e) {
            Log.w("CookieStore", "cannot read " + file, e);
        }
    }

    private void write() {
        if (file == null) return;
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) return;
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            for (Cookie c : cookies) {
                if (!c.persistent()) continue;
                out.write(c.name() + "\t" + c.value() + "\t" + c.expiresAt() + "\t" + c.domain() + "\t" + c.path()
                        + "\t" + c.secure() + "\t" + c.httpOnly() + "\t" + c.hostOnly() + "\n");
            }
        } catch (IOException e) {
            Log.w("CookieStore", "cannot write " + file, e);
        }
    }
}
