package com.software.feixia;

import aym.activity.AAAAcitivty;

/**
 * Base of MyActivity: toast, loadingToast and @ViewInject injection come from AAAAcitivty.
 */
public class IntrusionActivity extends AAAAcitivty {
}
