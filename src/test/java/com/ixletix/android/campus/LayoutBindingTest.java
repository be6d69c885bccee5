/*
 * Inflates every XML file under src/main/res/layout into its own FrameLayout. It then walks the
 * compiled classes for ButterKnife _ViewBinding classes and calls each binding's (target, View)
 * constructor against the layouts until one succeeds. Targets come from Unsafe.allocateInstance,
 * so no constructor of the activity or fragment runs; only the binding's view lookups and casts
 * are exercised. Bindings that throw for every layout are collected by simple name.
 */
package com.ixletix.android.campus;

import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sun.misc.Unsafe;

/**
 * Every layout inflates, and every ButterKnife binding of the built screens finds all its views, with the
 * types it casts to, in one of the app's layouts.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutBindingTest {

    @Test
    public void everyBindingFindsItsViewsInALayout() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        List<View> layouts = new ArrayList<>();
        // The path is relative to the working directory, so the test has to run from the module
        // root. Each file name without .xml must match an R.layout field, or getField throws.
        for (String file : new File("src/main/res/layout").list()) {
            FrameLayout parent = new FrameLayout(context);
            int id = R.layout.class.getField(file.replace(".xml", "")).getInt(null);
            LayoutInflater.from(context).inflate(id, parent, true);
            layouts.add(parent);
        }
        Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Unsafe unsafe = (Unsafe) unsafeField.get(null);

        URL root = getClass().getClassLoader().getResource("com/ixletix/android/campus/R.class");
        // R.class sits in com/ixletix/android/campus, so five getParent calls climb from the class
        // file to the classes root. relativize can then turn each path into a class name.
        Path base = new File(root.toURI()).toPath().getParent().getParent().getParent().getParent().getParent();
        List<String> unbound = new ArrayList<>();
        int bindings = 0;
        try (Stream<Path> files = Files.walk(base.resolve("com/ixletix"))) {
            for (Path path : (Iterable<Path>) files::iterator) {
                String name = base.relativize(path).toString();
                if (!name.endsWith("_ViewBinding.class")) continue;
                Class<?> binding = Class.forName(name.replace(".class", "").replace('/', '.'));
                Constructor<?> constructor = null;
                for (Constructor<?> c : binding.getConstructors()) {
                    // Only a two-argument constructor whose second parameter is a View qualifies;
                    // if several match, the last one found is kept.
                    if (c.getParameterCount() == 2 && c.getParameterTypes()[1] == View.class) constructor = c;
                }
                // abstract targets are bound through their subclasses' bindings
                if (constructor == null || Modifier.isAbstract(constructor.getParameterTypes()[0].getModifiers())) continue;
                bindings++;
                boolean bound = false;
                for (View layout : layouts) {
                    try {
                        // Each attempt gets a freshly allocated target, so fields set during a
                        // failed attempt do not carry over into the next layout.
                        constructor.newInstance(unsafe.allocateInstance(constructor.getParameterTypes()[0]), layout);
                        bound = true;
                        break;
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        // this layout lacks one of the views, or holds it with another type
                    }
                }
                if (!bound) unbound.add(binding.getSimpleName());
            }
        }
        // Guards against a walk that found no class files, which would otherwise pass with an
        // empty unbound list.
        assertTrue("bindings found: " + bindings, bindings > 0);
        assertTrue("no layout binds " + unbound, unbound.isEmpty());
    }
}
