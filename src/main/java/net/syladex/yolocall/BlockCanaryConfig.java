package net.syladex.yolocall;

import android.content.Context;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class BlockCanaryConfig extends d.e.a.a.b {

    @Override
    public int e() {
        return 500;
    }

    @Override
    public boolean c() {
        return true;
    }

    @Override
    public String l() {
        return "uid";
    }

    @Override
    public String i() {
        return "unknown";
    }

    @Override
    public String k() {
        return "unknown";
    }

    @Override
    public String j() {
        return "/blockcanary/";
    }

    @Override
    public boolean a(File[] blockFiles, File mergedBlockLog) {
        return false;
    }

    @Override
    public void a(Context context, d.e.a.a.e.a listener) {
    }

    @Override
    public void a(File zippedBlockFile) {
        // Always throws, so any caller of this overload fails.
        throw new UnsupportedOperationException();
    }

    @Override
    public List<String> a() {
        // Returns null, not an empty list; callers must handle null.
        return null;
    }

    @Override
    public boolean d() {
        return false;
    }

    @Override
    public boolean b() {
        return true;
    }

    @Override
    public int g() {
        // Tied to e(), so changing 500 there changes both values.
        return e();
    }

    @Override
    public int h() {
        return -1;
    }

    @Override
    public List<String> m() {
        // A new list on each call, so callers never share or alter one instance.
        LinkedList<String> atFilters = new LinkedList<>();
        atFilters.add("org.chromium");
        return atFilters;
    }
}
