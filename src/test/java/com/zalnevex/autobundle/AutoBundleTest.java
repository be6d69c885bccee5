/*
 * Round-trips a fragment's list field through AutoBundle. pack writes the field into a Bundle, the
 * Bundle is flattened into a real Parcel and read back, and bind fills a fresh fragment from the
 * result. The same list then goes through the generated builder. The fragment that builder makes
 * binds from its own arguments, so both ways of handing arguments to a screen are covered.
 */
package com.zalnevex.autobundle;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import com.ixletix.android.campus.navigation.fragment.wall.WallLikesListFragment;
import com.ixletix.android.campus.navigation.fragment.wall.WallLikesListFragmentAutoBundle;
import com.ixletix.android.campus.network.dto.wall.WallLikeDTO;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Screen arguments survive pack, a real parcel and bind through the tree's own dispatcher. */
@RunWith(RobolectricTestRunner.class)
public class AutoBundleTest {

    @Test
    public void packedListComesBackThroughAParcel() {
        WallLikesListFragment source = new WallLikesListFragment();
        // Two entries with different ids let the checks below catch a lost or reordered element.
        source.mList = new ArrayList<>(Arrays.asList(new WallLikeDTO(12, "Sam Student", null), new WallLikeDTO(13, "Alex Rivera", null)));
        Bundle packed = new Bundle();
        AutoBundle.pack(source, packed);

        Parcel parcel = Parcel.obtain();
        packed.writeToParcel(parcel, 0);
        // Rewinding to the start is needed before reading, or readBundle would begin past the data
        // just written.
        parcel.setDataPosition(0);
        // Passing the test's class loader lets the Bundle rebuild the WallLikeDTO entries when the
        // list is read.
        Bundle restored = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();

        WallLikesListFragment target = new WallLikesListFragment();
        AutoBundle.bind(target, restored);
        assertEquals(2, target.mList.size());
        // Checking both the name and the id of the second entry shows that order and every field
        // came through.
        assertEquals("Alex Rivera", target.mList.get(1).fullName);
        assertEquals(13, target.mList.get(1).userId);

        // a fragment built by its companion binds from its arguments
        WallLikesListFragment built = WallLikesListFragmentAutoBundle.builder(source.mList).build();
        AutoBundle.bind(built);
        assertEquals("Sam Student", built.mList.get(0).fullName);
    }
}
