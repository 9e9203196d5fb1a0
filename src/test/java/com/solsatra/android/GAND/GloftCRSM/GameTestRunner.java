/*
 * Extends Robolectric's runner so that classes under javax.microedition. are loaded and
 * instrumented by the sandbox class loader. It copies every setting of the base
 * InstrumentationConfiguration by reflection, adds the prefix to the instrumented packages and
 * widens shouldAcquire to take those classes; equals and hashCode keep this configuration apart
 * from a plain one.
 */
package com.solsatra.android.GAND.GloftCRSM;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the javax.microedition classes loaded inside the sandbox: the game's
 * javax.microedition layer extends Android classes, and EGL must be instrumented to be shadowed.
 * Robolectric itself never loads javax.* there.
 */
public class GameTestRunner extends RobolectricTestRunner {
    private static final String LAYER = "javax.microedition.";

    public GameTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new GameConfiguration(super.createClassLoaderConfig(method));
    }

    private static final class GameConfiguration extends InstrumentationConfiguration {
        GameConfiguration(InstrumentationConfiguration base) {
            // Reads the base's private fields by name and passes them in the superclass
            // constructor's argument order; if a field is renamed in the library, this fails with
            // IllegalStateException.
            super((Map<String, String>) field(base, "classNameTranslations"), (Collection) field(base, "interceptedMethods"),
                    withLayer((List<String>) field(base, "instrumentedPackages")),
                    (Collection<String>) field(base, "instrumentedClasses"),
                    (Collection<String>) field(base, "classesToNotAcquire"),
                    (Collection<String>) field(base, "packagesToNotAcquire"),
                    (Collection<String>) field(base, "classesToNotInstrument"),
                    (Collection<String>) field(base, "packagesToNotInstrument"),
                    (String) field(base, "classesToNotInstrumentRegex"));
        }

        private static List<String> withLayer(List<String> packages) {
            // Works on a copy, so the base configuration's list is left unchanged.
            List<String> all = new ArrayList<>(packages);
            all.add(LAYER);
            return all;
        }

        private static Object field(InstrumentationConfiguration config, String name) {
            try {
                Field field = InstrumentationConfiguration.class.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(config);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public boolean shouldAcquire(String name) {
            // Acquiring loads a class in the sandbox loader rather than the parent, so
            // javax.microedition classes see the instrumented Android classes they extend.
            return name.startsWith(LAYER) || super.shouldAcquire(name);
        }

        @Override
        public boolean equals(Object other) {
            // Robolectric compares configurations to decide whether a sandbox can be reused;
            // requiring the same subclass, and the changed hash below, keep this one from sharing
            // a sandbox built for a plain configuration.
            return other instanceof GameConfiguration && super.equals(other);
        }

        @Override
        public int hashCode() {
            return super.hashCode() * 31 + 1;
        }
    }
}
