/*
 * Side menu listing the five section titles. A tapped row's position goes through selectItem,
 * which closes the drawer and hands the position to the host activity. onAttach stores the
 * activity as the callback before onCreate runs selectItem(0), so the first section opens even
 * though setUp has not yet supplied the drawer. The host must call setUp with the drawer's
 * container id and its DrawerLayout; until then isDrawerOpen reports false and selecting closes
 * nothing.
 */
package com.dormero.rubik.primaclassemobile;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Menu laterale con le sezioni dell'app; la sezione scelta viene passata all'activity.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Implementata dall'activity che ospita il menu.
     */
    public static interface NavigationDrawerCallbacks {
        /**
         * position is the index in the title array, from 0 for title_section1 to 4 for
         * title_section5.
         */
        void onNavigationDrawerItemSelected(int position);
    }

    private NavigationDrawerCallbacks mCallbacks;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface fails here with a ClassCastException.
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All'avvio si apre la prima sezione, gli eventi.
        selectItem(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // false because the container attaches the view itself.
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        ListView listaMenu = (ListView) view.findViewById(R.id.listaMenu);
        listaMenu.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, new String[]{
                getString(R.string.title_section1),
                getString(R.string.title_section2),
                getString(R.string.title_section3),
                getString(R.string.title_section4),
                getString(R.string.title_section5),
        }));
        listaMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        return view;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // This view is what the drawer slides; closeDrawer and isDrawerOpen both target it.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        // A menu aperto la barra non mostra il titolo: si ricrea, con il titolo della sezione, quando il
        // menu ha finito di aprirsi o chiudersi.
        mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                getActivity().supportInvalidateOptionsMenu();
            }
        });
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    private void selectItem(int position) {
        // Null during onCreate's selectItem(0), since setUp runs later.
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        // Null before onAttach, in which case the selection goes nowhere.
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }
}
