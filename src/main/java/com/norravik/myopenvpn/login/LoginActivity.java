/*
 * Sets up the login screen as two swipeable tabs, one for the home account and one for the VPN
 * account, and starts a server version check when it is created. The presenter sends the check and
 * calls resultCheckVersion back through the view contract, and this activity shows that text in a
 * dialog. The tab opened first depends on the last login type stored in UserInfoData.
 */
package com.norravik.myopenvpn.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norravik.myopenvpn.R;
import com.norravik.myopenvpn.data.UserInfoData;
import com.norravik.myopenvpn.dialog.DialogOk;
import com.norravik.myopenvpn.fragment.MyFragmentAdapter;
import com.norravik.myopenvpn.login.fragment.home.HomeLoginFragment;
import com.norravik.myopenvpn.login.fragment.vpn.VPNLoginFragment;

public class LoginActivity extends AppCompatActivity implements LoginConract.View
{
    LoginPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        ViewPager viewPager = findViewById(R.id.viewPager);
        // Tab order follows the order of the addFragment calls: index 0 is the home login and
        // index 1 is the VPN login. The setCurrentItem calls below depend on that order.
        MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager());
        // 홈 로그인 | VPN 로그인

        adapter.addFragment(getString(R.string.HOME_LOGIN), new HomeLoginFragment());
        adapter.addFragment(getString(R.string.VPN_LOGIN), new VPNLoginFragment());
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);

        // The presenter gets this activity twice: as the Context it uses for package info and
        // network calls, and, through setView, as the view that receives the result.
        mPresenter = new LoginPresenter(this);
        mPresenter.setView(this);
        mPresenter.checkVersion();

        // 처음 접속시 HOME 마지막 로그인 | VPN 마지막 로그인
        if(new UserInfoData(this).getLastLogin().equals("VPN"))
        {
            // Only the exact stored value "VPN" opens the VPN tab; any other value, including
            // "HOME", falls through to the home tab.
            viewPager.setCurrentItem(1);
        }
        else
        {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void resultCheckVersion(String ment)
    {
        // The message is the server's text for a version status other than 1, and the dialog is
        // built with ok set to true.
        showDialog(getString(R.string.dialog_title_defualt), ment, true);
    }

    private void showDialog(String title, String ment, boolean ok)
    {
        DialogOk dialog = new DialogOk(this, title, ment, ok);
        dialog.show();
    }

    public void onClick(android.view.View v)
    {
        // Only the imageView id is handled; clicks from any other view do nothing.
        switch(v.getId())
        {
        case R.id.imageView:
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vpnshop.example"));
            startActivity(intent);

            break;
        }
    }
}
