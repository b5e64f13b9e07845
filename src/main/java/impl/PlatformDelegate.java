package impl;

import api.PlatformDelegateApi;

// The delegate for SDK level 34 and newer
public final class PlatformDelegate implements PlatformDelegateApi {}
