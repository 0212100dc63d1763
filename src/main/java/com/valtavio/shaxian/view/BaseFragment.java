/*
 * An empty support-library Fragment subclass that adds no behavior.
 */
package com.valtavio.shaxian.view;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment
{

}
