/*
 * Maps between Java classes and the underscore-joined aliases used by Hprose, caching both
 * directions in HproseClassManager. getClassAlias builds an alias by replacing dots and dollar
 * signs with underscores. getClass reverses this by trying a dot, an underscore or a dollar sign
 * at each underscore position and asking Class.forName about each candidate. toClass reduces a
 * reflective Type to a Class.
 */
package pelvario.util;

import hprose.io.HproseClassManager;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;

public final class ClassUtil {
    /**
     * Sets position i to c and each later position to '_' or '$', then tries the full name with
     * Class.forName. The loop returns on its first pass, so it acts as an if. Once a '$' is used,
     * later positions never become '.'. Example: for a_b_c with c '$' at i=0, it tries a$b_c, then
     * a$b$c.
     */
    private static Class<?> getInnerClass(StringBuilder name, int[] indice, int i, char c) {
        for (; i < indice.length; ++i) {
            name.setCharAt(indice[i], c);
            Class<?> type = getInnerClass(name, indice, i + 1, '_');
            if ((i + 1 < indice.length) && (type == null)) {
                type = getInnerClass(name, indice, i + 1, '$');
            }
            return type;
        }
        try {
            return Class.forName(name.toString());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Uses the cached alias if there is one; otherwise it derives an alias and registers it, so
     * getClass(alias) later returns this class directly. Example: java.util.Map$Entry becomes
     * java_util_Map_Entry.
     */
    public final static String getClassAlias(Class<?> type) {
        String alias = HproseClassManager.getClassAlias(type);
        if (alias == null) {
            alias = type.getName().replace('.', '_').replace('$', '_');
            HproseClassManager.register(type, alias);
        }
        return alias;
    }

    /**
     * Same search as getInnerClass, but after position i takes c, each later position tries '.',
     * then '_', then '$' via getInnerClass. The StringBuilder is shared, and each attempt rewrites
     * every position from i onward before testing, so choices left from earlier tries never reach
     * a tested name.
     */
    private static Class<?> getClass(StringBuilder name, int[] indice, int i, char c) {
        for (; i < indice.length; ++i) {
            name.setCharAt(indice[i], c);
            Class<?> type = getClass(name, indice, i + 1, '.');
            if (i + 1 < indice.length) {
                if (type == null) {
                    type = getClass(name, indice, i + 1, '_');
                }
                if (type == null) {
                    type = getInnerClass(name, indice, i + 1, '$');
                }
            }
            return type;
        }
        try {
            return Class.forName(name.toString());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Resolves an alias from the cache or by search and always registers the outcome. A failed
     * search therefore maps the alias to void.class, and the search is not repeated.
     */
    public final static Class<?> getClass(String alias) {
        Class<?> type = HproseClassManager.getClass(alias);
        if (type == null) {
            StringBuilder name = new StringBuilder(alias);
            ArrayList<Integer> l = new ArrayList<Integer>();
            // Records every underscore position; each one may stand for '.', '_' or '$'.
            for (int i = name.indexOf("_");
                 i > -1;
                 i = name.indexOf("_", i + 1)) {
                l.add(i);
            }
            try {
                if (l.size() > 0) {
                    int[] indice = new int[l.size()];
                    int j = -1;
                    for (int i : l) indice[++j] = i;
                    // The first position tries '.', then '_', then '$', depth first, and the first
                    // class found wins. Example: a_b tries a.b, then a_b, then a$b. With n
                    // underscores the search can test up to 3^n names.
                    type = getClass(name, indice, 0, '.');
                    if (type == null) {
                        type = getClass(name, indice, 0, '_');
                    }
                    if (type == null) {
                        type = getInnerClass(name, indice, 0, '$');
                    }
                }
                else {
                    type = Class.forName(alias);
                }
            }
            catch (Exception e) {}
            if (type == null) {
                type = void.class;
            }
            HproseClassManager.register(type, alias);
        }
        return type;
    }

    /**
     * Returns null for null, the class itself for a Class, and the raw type for a parameterized
     * type. It returns Object.class when a wildcard or type variable lacks a single Class bound,
     * and for any other Type.
     */
    public final static Class<?> toClass(Type genericType) {
        if (genericType == null) {
            return null;
        }
        else if (genericType instanceof Class) {
            return (Class<?>) genericType;
        }
        else if (genericType instanceof WildcardType) {
            WildcardType wildCardType = (WildcardType) genericType;
            // For ? extends Number the sole bound is Number. For a bound such as List<String>,
            // which is not a Class, the result is Object.class.
            if (wildCardType.getUpperBounds().length == 1) {
                Type type = wildCardType.getUpperBounds()[0];
                if (type instanceof Class) {
                    return (Class<?>) type;
                }
            }
            return Object.class;
        }
        else if (genericType instanceof TypeVariable) {
            TypeVariable typeVariable = (TypeVariable) genericType;
            Type[] bounds = typeVariable.getBounds();
            if (bounds.length == 1) {
                Type type = bounds[0];
                if (type instanceof Class) {
                    return (Class<?>) type;
                }
            }
            return Object.class;
        }
        else if (genericType instanceof ParameterizedType) {
            return toClass(((ParameterizedType) genericType).getRawType());
        }
        else if (genericType instanceof GenericArrayType) {
            // Creates an empty array of the component class only to obtain its array class.
            // Example: List<String>[] becomes List[].class.
            return Array
                    .newInstance(
                            toClass(((GenericArrayType) genericType).getGenericComponentType()),
                            0).getClass();
        }
        else {
            return Object.class;
        }
    }
}
