package com.priratra.emeibiz.core.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.StandIn;
import com.priratra.emeibiz.image.ImageLoader;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrgUserInfoActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void showsTheOrdersCustomerAndDialsHer() throws Exception {
        Field executor = ImageLoader.class.getDeclaredField("executor");
        executor.setAccessible(true);
        ThreadPoolExecutor loader = (ThreadPoolExecutor) executor.get(ImageLoader.getInstance());
        long done = loader.getCompletedTaskCount();
        Activity info = SaleUserInfoActivityTest.openCustomer(standIn, "13800000001", 1, "张三");

        assertEquals(OrgUserInfoActivity.class, info.getClass());
        assertEquals("张三\n136****0001\n成都\n",
                StandIn.texts(info.findViewById(R.id.tv_username)) + StandIn.texts(info.findViewById(R.id.tv_phonenumber))
                        + StandIn.texts(info.findViewById(R.id.tv_city)));
        // 订单列表不传头像地址：加载任务连同 6 次重试都跑完，进程不崩溃，显示默认头像
        standIn.await(() -> loader.getCompletedTaskCount() >= done + 7);
        assertEquals(R.drawable.default_avatar,
                shadowOf(((ImageView) info.findViewById(R.id.civ_userinfo_icon)).getDrawable()).getCreatedFromResId());
        info.findViewById(R.id.rl_phonenumber).performClick();
        SaleUserInfoActivityTest.confirmDial("13600000001");
    }
}
