package lottie.player.core;

import d.a.a.g_2;
import d.a.a.m.h_2;

import java.io.File;

public final class FileResultListener implements h_2.a {
    public final g_2 animation;

    @Override // d.a.a.m.h_2.a
    final public void onResult(Object obj) {
        g_2 target = this.animation;
        File file = (File) obj;
        // A null file or f() returning true ends here, with nothing loaded and no start posted.
        if (file == null || target.f()) {
            return;
        }
        if (target.f()) {
            return;
        }
        target.g(file, target.j0.d_4);
        // The start is posted through g_2.o only after g() has taken the file.
        g_2.o.post(new AnimationStarter(target));
    }

    public FileResultListener(g_2 animation) {
        this.animation = animation;
    }
}
