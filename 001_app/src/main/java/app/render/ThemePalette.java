/*
 * Holds an immutable, named set of theme colours plus a light flag, checked once in the compact
 * constructor. The name must be non-blank and each colour non-null, and any translucent colour is
 * replaced by an opaque copy. The getX methods, both instance and static, read single components,
 * and several of them return the same one: getSurface and getCardGlass both give cardGlass. The
 * exception messages for these checks come from the stringSiteN methods. Each one links a
 * java.lang.invoke CallSite on first use and caches it, or the link failure, in its own slot of
 * CallSiteCell.cells, so later calls reuse the result.
 */
package app.render;

import java.awt.Color;
import java.util.Objects;

/**
 * The nineteen components (name, seventeen colours and light) become final fields with generated
 * accessors such as accent() and light(). The generated equals compares all of them after
 * normalisation. So two palettes whose colours differ only in alpha compare equal, because both
 * hold the opaque copies.
 */
public record ThemePalette(
    String name,
    Color backdropDim,
    Color shellGlass,
    Color cardGlass,
    Color controlGlass,
    Color border,
    Color innerHighlight,
    Color shadow,
    Color glow,
    Color primaryText,
    Color secondaryText,
    Color disabledText,
    Color accent,
    Color secondaryAccent,
    Color gradientStart,
    Color gradientMid,
    Color gradientEnd,
    Color danger,
    boolean light
) {
    /**
     * Checks run in order: name first, then the colours in declaration order. The first failure
     * stops construction. Because of Java's argument evaluation, each stringSiteN message is
     * computed before its colour is checked, so every construction resolves all eighteen message
     * call sites even when every value is valid.
     */
    public ThemePalette {
        // A null, empty or whitespace-only name is rejected with IllegalArgumentException rather
        // than NullPointerException. The name is stored as given, without trimming.
        if (name == null || name.isBlank()) throw new IllegalArgumentException(stringSite17(""));
        // Reassigning the component parameter here makes the field hold the normalised colour. A
        // null colour throws NullPointerException whose message is the string from the matching
        // call site.
        backdropDim = requireOpaque(backdropDim, stringSite0(""));
        shellGlass = requireOpaque(shellGlass, stringSite1(""));
        cardGlass = requireOpaque(cardGlass, stringSite2(""));
        controlGlass = requireOpaque(controlGlass, stringSite3(""));
        border = requireOpaque(border, stringSite4(""));
        innerHighlight = requireOpaque(innerHighlight, stringSite5(""));
        shadow = requireOpaque(shadow, stringSite6(""));
        glow = requireOpaque(glow, stringSite7(""));
        primaryText = requireOpaque(primaryText, stringSite8(""));
        secondaryText = requireOpaque(secondaryText, stringSite9(""));
        disabledText = requireOpaque(disabledText, stringSite10(""));
        accent = requireOpaque(accent, stringSite11(""));
        secondaryAccent = requireOpaque(secondaryAccent, stringSite12(""));
        gradientStart = requireOpaque(gradientStart, stringSite13(""));
        gradientMid = requireOpaque(gradientMid, stringSite14(""));
        gradientEnd = requireOpaque(gradientEnd, stringSite15(""));
        danger = requireOpaque(danger, stringSite16(""));
    }

    public static Color getAccent(ThemePalette palette) {
        return palette.accent;
    }

    public boolean getLight() {
        return light;
    }

    /**
     * The Color getters here return the stored normalised instance, so the returned colour always
     * has alpha 255.
     */
    public Color getControlGlass4() {
        return getControlGlass(this);
    }

    public Color getSecondaryAccent() {
        return secondaryAccent;
    }

    public Color getDanger() {
        return danger;
    }

    public static Color getShadow(ThemePalette palette) {
        return palette.shadow;
    }

    public static Color getBorder(ThemePalette palette) {
        return palette.border;
    }

    public Color getCardGlass() {
        return cardGlass;
    }

    public static Color getGradientEnd(ThemePalette palette) {
        return palette.gradientEnd;
    }

    public Color getBorder2() {
        return getBorder(this);
    }

    public static Color getPrimaryText(ThemePalette palette) {
        return palette.primaryText;
    }

    /**
     * Returns the inverse of light: true for a dark palette, false for a light one.
     */
    public boolean checkCondition() {
        return !getLight3(this);
    }

    public Color getSecondaryText() {
        return secondaryText;
    }

    public Color getGradientMid2() {
        return getGradientMid(this);
    }

    public Color getCardGlass32() {
        return getCardGlass2(this);
    }

    /**
     * Static accessors like this one read the component of the given palette. Passing a null
     * palette throws NullPointerException on the field read.
     */
    public static Color getControlGlass(ThemePalette palette) {
        return palette.controlGlass;
    }

    public static Color getShellGlass(ThemePalette palette) {
        return palette.shellGlass;
    }

    public Color getControlGlass2() {
        return controlGlass;
    }

    public Color getInnerHighlight() {
        return innerHighlight;
    }

    public Color getControlGlass3() {
        return controlGlass;
    }

    public Color getCardGlass22() {
        return getCardGlass2(this);
    }

    public Color getSecondaryText2() {
        return secondaryText;
    }

    public Color getGradientEnd2() {
        return gradientEnd;
    }

    public String getName() {
        return name;
    }

    public Color getShellGlass22() {
        return getShellGlass(this);
    }

    public static Color getCardGlass2(ThemePalette palette) {
        return palette.cardGlass;
    }

    public Color getPrimaryText3() {
        return getPrimaryText(this);
    }

    public boolean getLight2() {
        return light;
    }

    public Color getShadow2() {
        return getShadow(this);
    }

    public Color getGradientStart() {
        return gradientStart;
    }

    public Color getAccent2() {
        return getAccent(this);
    }

    public Color getGlow2() {
        return getGlow(this);
    }

    public static Color getGradientMid(ThemePalette palette) {
        return palette.gradientMid;
    }

    public Color getDisabledText() {
        return disabledText;
    }

    public static Color getGradientStart2(ThemePalette palette) {
        return palette.gradientStart;
    }

    public Color getShellGlass3() {
        return shellGlass;
    }

    public static boolean getLight3(ThemePalette palette) {
        return palette.light;
    }

    public Color getBackdropDim() {
        return backdropDim;
    }

    public static Color getGlow(ThemePalette palette) {
        return palette.glow;
    }

    public Color getGradientStart22() {
        return getGradientStart2(this);
    }

    public Color getShellGlass4() {
        return getShellGlass(this);
    }

    public Color getGradientEnd3() {
        return getGradientEnd(this);
    }

    public Color getPrimaryText22() {
        return getPrimaryText(this);
    }

    /**
     * getSurface is another name for cardGlass, getText for primaryText and getBackground for
     * shellGlass. Changing one of these mappings changes only that alias, not the canonical
     * getter.
     */
    public Color getSurface() {
        return this.cardGlass;
    }

    /**
     * This overloads the instance getName() by arity, so getName() and getName(p) coexist.
     * getLight and getAccent follow the same pattern.
     */
    public static String getName(ThemePalette palette) {
        return palette.name;
    }

    public static boolean getLight(ThemePalette palette) {
        return palette.light;
    }

    /**
     * getName2 and getLight22 delegate to the static accessors, so both paths return the same
     * component.
     */
    public String getName2() {
        return getName(this);
    }

    public Color getText() {
        return this.primaryText;
    }

    public Color getBackground() {
        return this.shellGlass;
    }

    public static Color getText2(ThemePalette palette) {
        return palette.primaryText;
    }

    public boolean getLight22() {
        return getLight(this);
    }

    public static Color getBackground2(ThemePalette palette) {
        return palette.shellGlass;
    }

    public Color getAccent() {
        return this.accent;
    }

    // Drops any alpha channel so the palette colour is fully opaque.
    private static Color requireOpaque(Color color, String field) {
        // The field string becomes the NullPointerException message. Since it was already
        // evaluated by the caller, a failing call site throws before this check is reached.
        Objects.requireNonNull(color, field);
        // Example: Color(10, 20, 30, 128) becomes a new Color(10, 20, 30) with alpha 255.
        // Color(10, 20, 30) with alpha 255 is returned as the same instance, with no copy made.
        return color.getAlpha() == 255 ? color : new Color(color.getRed(), color.getGreen(), color.getBlue());
    }

    // Looked up by name through targetHandle().
    private static String あしみみねすれぜぢろさゆけよふ(String value) {
		// Delegates to unnamed.StringDecoder.decodeString with the input, entry 0 of xorKeys and
		// an int combined from two constants and StringDecoder.mask(). Its signature, String to
		// String, must match stringType() for targetHandle to find it.
		return unnamed.StringDecoder.decodeString(value, xorKeys[0], 0x6e0dde43 ^ unnamed.StringDecoder.mask() ^ 0x66259b46);
	}

	/**
	 * Built during class initialisation, so StringDecoder.mask() is called when ThemePalette is
	 * first initialised, before any constructor runs. The helper above reads entry 0.
	 */
	private static int[] xorKeys = {
			0x97e7ca88 ^ unnamed.StringDecoder.mask() ^ 0xb7d6603f,
			0x645ae61f ^ unnamed.StringDecoder.mask() ^ 0xacc85edc,
			0xa1ec1836 ^ unnamed.StringDecoder.mask() ^ 0x56730357,
			0x11dfd42c ^ unnamed.StringDecoder.mask() ^ 0x759c3d53};

	// Resolves a string through a lazily bootstrapped call site cached in its own slot.
	private static String stringSite0(String value) {
		// Slot 0 belongs to this method. Slots 1 and 2 hold the bootstrap and target handles, and
		// slots 3 to 19 belong to stringSite1 through stringSite17 in turn.
		CallSiteCell callSite = CallSiteCell.cells.get(0);
		if (callSite == null) {
			try {
				// The bootstrap is invoked with this class's lookup, a name, the (String)String
				// type and the target handle. If bootstrapHandle or targetHandle already holds a
				// failure, its LinkageError is thrown here and cached in this slot too.
				callSite = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
			} catch (LinkageError error) {
				// Only LinkageError is cached. CallSiteCell.site turns any non-Error throwable
				// into BootstrapMethodError, which is a LinkageError, so any failure other than a
				// non-linkage Error ends up here and is remembered.
				callSite = CallSiteCell.keep(0, null, error);
			}
		}
		try {
			// The cast to String is needed for invokeExact: the call's symbolic type must be
			// exactly (String)String, matching the type that CallSiteCell.site already checked. A
			// cached link failure is thrown by get() inside this try and passes through pass
			// unchanged.
			return (String) ((java.lang.invoke.CallSite) callSite.get()).getTarget().invokeExact(value);
		} catch (Throwable cause) {
			// pass rethrows the original throwable unwrapped, including checked exceptions, so
			// callers see the target's own failure rather than a wrapper.
			throw CallSiteCell.pass(cause);
		}
	}

	/**
	 * Resolves and caches in slot 1 a static method of unnamed.BootstrapHost with the signature
	 * from bootstrapType(). Every stringSiteN shares this handle.
	 */
	private static java.lang.invoke.MethodHandle bootstrapHandle() {
		CallSiteCell bridge = CallSiteCell.cells.get(1);
		if (bridge == null) {
			try {
				bridge = CallSiteCell.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(unnamed.BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
			} catch (ReflectiveOperationException reflectionFailure) {
				// Reflective exceptions are converted to the matching LinkageError so the cache
				// and callers deal with a single error type.
				bridge = CallSiteCell.keep(1, null, CallSiteCell.failure(reflectionFailure));
			} catch (LinkageError error) {
				bridge = CallSiteCell.keep(1, null, error);
			}
		}
		return (java.lang.invoke.MethodHandle) bridge.get();
	}

	/**
	 * This is the standard bootstrap shape (Lookup, name, MethodType) plus one extra MethodHandle
	 * argument, returning a CallSite.
	 */
	private static java.lang.invoke.MethodType bootstrapType() {
		return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, new Class<?>[] {java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class, java.lang.invoke.MethodHandle.class});
	}

	/**
	 * Shared by the call-site type check and the targetHandle lookup. Both must agree for
	 * CallSiteCell.site to accept the linked site.
	 */
	private static java.lang.invoke.MethodType stringType() {
		return java.lang.invoke.MethodType.methodType(String.class, new Class<?>[] {String.class});
	}

	/**
	 * Resolves and caches in slot 2 the private String-to-String helper of this class, found by
	 * name through the class's own lookup, which can see private members.
	 */
	private static java.lang.invoke.MethodHandle targetHandle() {
		CallSiteCell bridge = CallSiteCell.cells.get(2);
		if (bridge == null) {
			try {
				bridge = CallSiteCell.keep(2, java.lang.invoke.MethodHandles.lookup().findStatic(ThemePalette.class, "\u3042\u3057\u307f\u307f\u306d\u3059\u308c\u305c\u3062\u308d\u3055\u3086\u3051\u3088\u3075", stringType()), null);
			} catch (ReflectiveOperationException reflectionFailure) {
				bridge = CallSiteCell.keep(2, null, CallSiteCell.failure(reflectionFailure));
			} catch (LinkageError error) {
				bridge = CallSiteCell.keep(2, null, error);
			}
		}
		return (java.lang.invoke.MethodHandle) bridge.get();
	}

	/**
	 * Same steps as stringSite0, using slot 3. Only the slot number differs among these methods.
	 */
	private static String stringSite1(String value) {
		CallSiteCell callSite = CallSiteCell.cells.get(3);
		if (callSite == null) {
			try {
				callSite = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
			} catch (LinkageError error) {
				callSite = CallSiteCell.keep(3, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) callSite.get()).getTarget().invokeExact(value);
		} catch (Throwable cause) {
			throw CallSiteCell.pass(cause);
		}
	}

	private static String stringSite2(String value) {
		CallSiteCell callSite = CallSiteCell.cells.get(4);
		if (callSite == null) {
			try {
				callSite = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
			} catch (LinkageError error) {
				callSite = CallSiteCell.keep(4, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) callSite.get()).getTarget().invokeExact(value);
		} catch (Throwable cause) {
			throw CallSiteCell.pass(cause);
		}
	}

	private static String stringSite3(String value) {
		CallSiteCell callSite = CallSiteCell.cells.get(5);
		if (callSite == null) {
			try {
				callSite = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
			} catch (LinkageError error) {
				callSite = CallSiteCell.keep(5, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) callSite.get()).getTarget().invokeExact(value);
		} catch (Throwable cause) {
			throw CallSiteCell.pass(cause);
		}
	}

	private static String stringSite4(String value) {
		CallSiteCell callSite = CallSiteCell.cells.get(6);
		if (callSite == null) {
			try {
				callSite = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
			} catch (LinkageError error) {
				callSite = CallSiteCell.keep(6, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) callSite.get()).getTarget().invokeExact(value);
		} catch (Throwable cause) {
			throw CallSiteCell.pass(cause);
		}
	}

	private static String stringSite5(String value) {
		CallSiteCell callSite = CallSiteCell.cells.get(7);
		if (callSite == null) {
			try {
				callSite = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
			} catch (LinkageError error) {
				callSite = CallSiteCell.keep(7, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) callSite.get()).getTarget().invokeExact(value);
		} catch (Throwable cause) {
			throw CallSiteCell.pass(cause);
		}
	}

	private static String stringSite6(String value) {
		CallSiteCell callSite = CallSiteCell.cells.get(8);
		if (callSite == null) {
			try {
				callSite = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
			} catch (LinkageError error) {
				callSite = CallSiteCell.keep(8, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) callSite.get()).getTarget().invokeExact(value);
		} catch (Throwable cause) {
			throw CallSiteCell.pass(cause);
		}
	}

	private static String stringSite7(String value) {
		CallSiteCell callSite = CallSiteCell.cells.get(9);
		if (callSite == null) {
			try {
				callSite = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
			} catch (LinkageError error) {
				callSite = CallSiteCell.keep(9, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) callSite.get()).getTarget().invokeExact(value);
		} catch (Throwable cause) {
			throw CallSiteCell.pass(cause);
		}
	}

	private static String stringSite8(String value) {
		CallSiteCell callSite = CallSiteCell.cells.get(10);
		if (callSite == null) {
			try {
				callSite = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
			} catch (LinkageError error) {
				callSite = CallSiteCell.keep(10, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) callSite.get()).getTarget().invokeExact(value);
		} catch (Throwable cause) {
			throw CallSiteCell.pass(cause);
		}
	}

	private static String stringSite9(String value) {
		CallSiteCell callSite = CallSiteCell.cells.get(11);
		if (callSite == null) {
			try {
				callSite = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
			} catch (LinkageError error) {
				callSite = CallSiteCell.keep(11, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) callSite.get()).getTarget().invokeExact(value);
		} catch (Throwable cause) {
			throw CallSiteCell.pass(cause);
		}
	}

	private static String stringSite10(String value) {
		CallSiteCell callSite = CallSiteCell.cells.get(12);
		if (callSite == null) {
			try {
				callSite = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
			} catch (LinkageError error) {
				callSite = CallSiteCell.keep(12, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) callSite.get()).getTarget().invokeExact(value);
		} catch (Throwable cause) {
			throw CallSiteCell.pass(cause);
		}
	}

	private static String stringSite11(String value) {
		CallSiteCell callSite = CallSiteCell.cells.get(13);
		if (callSite == null) {
			try {
				callSite = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
			} catch (LinkageError error) {
				callSite = CallSiteCell.keep(13, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) callSite.get()).getTarget().invokeExact(value);
		} catch (Throwable cause) {
			throw CallSiteCell.pass(cause);
		}
	}

	private static String stringSite12(String value) {
		CallSiteCell callSite = CallSiteCell.cells.get(14);
		if (callSite == null) {
			try {
				callSite = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
			} catch (LinkageError error) {
				callSite = CallSiteCell.keep(14, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) callSite.get()).getTarget().invokeExact(value);
		} catch (Throwable cause) {
			throw CallSiteCell.pass(cause);
		}
	}

	private static String stringSite13(String value) {
		CallSiteCell callSite = CallSiteCell.cells.get(15);
		if (callSite == null) {
			try {
				callSite = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
			} catch (LinkageError error) {
				callSite = CallSiteCell.keep(15, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) callSite.get()).getTarget().invokeExact(value);
		} catch (Throwable cause) {
			throw CallSiteCell.pass(cause);
		}
	}

	private static String stringSite14(String value) {
		CallSiteCell callSite = CallSiteCell.cells.get(16);
		if (callSite == null) {
			try {
				callSite = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
			} catch (LinkageError error) {
				callSite = CallSiteCell.keep(16, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) callSite.get()).getTarget().invokeExact(value);
		} catch (Throwable cause) {
			throw CallSiteCell.pass(cause);
		}
	}

	private static String stringSite15(String value) {
		CallSiteCell callSite = CallSiteCell.cells.get(17);
		if (callSite == null) {
			try {
				callSite = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
			} catch (LinkageError error) {
				callSite = CallSiteCell.keep(17, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) callSite.get()).getTarget().invokeExact(value);
		} catch (Throwable cause) {
			throw CallSiteCell.pass(cause);
		}
	}

	private static String stringSite16(String value) {
		CallSiteCell callSite = CallSiteCell.cells.get(18);
		if (callSite == null) {
			try {
				callSite = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
			} catch (LinkageError error) {
				callSite = CallSiteCell.keep(18, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) callSite.get()).getTarget().invokeExact(value);
		} catch (Throwable cause) {
			throw CallSiteCell.pass(cause);
		}
	}

	private static String stringSite17(String value) {
		CallSiteCell callSite = CallSiteCell.cells.get(19);
		if (callSite == null) {
			try {
				callSite = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
			} catch (LinkageError error) {
				callSite = CallSiteCell.keep(19, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) callSite.get()).getTarget().invokeExact(value);
		} catch (Throwable cause) {
			throw CallSiteCell.pass(cause);
		}
	}

	// Per-slot cache of linked values; a failed link is remembered and rethrown on every use.
	private static final class CallSiteCell {
		/**
		 * Twenty slots, one for each cached handle or call site. Entries start null and are
		 * written once, so the first stored cell wins.
		 */
		static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCell> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(20);
		/**
		 * Holds a CallSite or MethodHandle, or null when error is set.
		 */
		final Object value;
		final LinkageError error;

		CallSiteCell(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet stores the cell only if the slot is still empty. The slot is then read
		 * back, so when two threads link at once, both use whichever cell was stored first, even
		 * if their own attempt gave a different result.
		 */
		static CallSiteCell keep(int slot, Object value, LinkageError error) {
			cells.compareAndSet(slot, null, new CallSiteCell(value, error));
			return cells.get(slot);
		}

		/**
		 * A stored failure is thrown on every call, so a link that failed once is never retried.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Expects args to be a lookup, a name, a MethodType and a target handle. The bootstrap's
		 * result must be a CallSite.
		 */
		static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
			try {
				Object bridge = bootstrap.invokeWithArguments(args);
				if (!(bridge instanceof java.lang.invoke.CallSite)) {
					throw new ClassCastException();
				}
				// args[2] is the requested MethodType. A target of any other type, for example
				// (Object)Object instead of (String)String, is rejected so the invokeExact call in
				// the callers cannot fail later.
				if (!((java.lang.invoke.CallSite) bridge).getTarget().type().equals(args[2])) {
					throw new java.lang.invoke.WrongMethodTypeException();
				}
				return bridge;
			} catch (Error error) {
				// Errors, including the BootstrapMethodError thrown by the bootstrap itself, pass
				// through unchanged.
				throw error;
			} catch (Throwable cause) {
				// The ClassCastException and WrongMethodTypeException above land here too, so this
				// method throws only Error subtypes.
				throw new java.lang.BootstrapMethodError(cause);
			}
		}

		/**
		 * Like site, but for a bootstrap whose result is a value rather than a CallSite. args[2]
		 * must be a Class, and the result is passed through identity of that class, which casts it
		 * to that type.
		 */
		static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
			try {
				// Requires at least two parameters with Lookup first, the minimum bootstrap shape.
				// Anything else fails with BootstrapMethodError.
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
					throw new java.lang.BootstrapMethodError();
				}
				return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error error) {
				throw error;
			} catch (Throwable cause) {
				throw new java.lang.BootstrapMethodError(cause);
			}
		}

		/**
		 * Maps a reflective failure to the LinkageError that ordinary linking would raise.
		 */
		static LinkageError failure(ReflectiveOperationException cause) {
			// If reflection already wraps a LinkageError, that error is returned as it is, without
			// a new wrapper.
			if (cause.getCause() instanceof LinkageError) {
				return (LinkageError) cause.getCause();
			}
			// IncompatibleClassChangeError is the default. The checks below replace it for the
			// three specific exception types, which are distinct types, so at most one of them
			// applies.
			LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
			if (cause instanceof IllegalAccessException) {
				error = new IllegalAccessError(cause.getMessage());
			}
			if (cause instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(cause.getMessage());
			}
			if (cause instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(cause.getMessage());
			}
			// The inner cause is preferred when present, so the chain skips the reflective
			// wrapper. Otherwise the reflective exception itself becomes the cause.
			error.initCause(cause.getCause() == null ? cause : cause.getCause());
			return error;
		}

		/**
		 * Its declared return type lets callers write throw pass(cause) and satisfy the compiler,
		 * but it never returns normally.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
			// Type erasure makes this cast unchecked, so the original throwable, checked or not,
			// is thrown without wrapping.
			throw (T) cause;
		}
	}
}
