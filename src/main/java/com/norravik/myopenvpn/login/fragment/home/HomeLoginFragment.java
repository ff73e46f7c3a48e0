/*
 * Builds the home-account login tab: ID and password fields, a save checkbox, a login button, and
 * links that open web pages or an in-app web view. A tap on login passes the entered values to
 * HomeLoginPresenter, which encrypts, stores and sends them. The reply comes back through
 * successLogin or faileLogin, where the status selects a dialog or, on success, opens the VPN
 * list. The presenter holds this fragment as its view from creation until onDestroy releases it.
 */
package com.norravik.myopenvpn.login.fragment.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.norravik.myopenvpn.R;
import com.norravik.myopenvpn.data.UserInfoData;
import com.norravik.myopenvpn.data.VPNProductManager;
import com.norravik.myopenvpn.dialog.DialogOk;
import com.norravik.myopenvpn.simple.SimpleActivity;
import com.norravik.myopenvpn.vpn.VPNListActivity;

public class HomeLoginFragment extends Fragment implements HomeLoginContract.View
{
    /**
     * Keeps the inflated layout across onCreateView calls; while it is non-null, the views,
     * listeners and presenter below are not created again.
     */
    android.view.View mView = null;
    TextInputEditText mHomeEdit;
    TextInputEditText mPassEdit;
    CheckBox mHomeSave;

    Button mLoginBtn;
    TextView mIDPW;
    TextView mReg;
    TextView mNaver;
    TextView mKakao;

    private HomeLoginPresenter mPresenter;

    public HomeLoginFragment()
    {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public android.view.View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // 뷰는 한 번만 생성하고 이후에는 재사용
        if(mView == null)
        {
            mView = inflater.inflate(R.layout.fragment_home_login, container, false);

            mHomeEdit = mView.findViewById(R.id.home_id_edit);
            mPassEdit = mView.findViewById(R.id.home_pass_edit);
            mHomeSave = mView.findViewById(R.id.home_save_check);

            mLoginBtn = mView.findViewById(R.id.login_btn);
            mLoginBtn.setOnClickListener(new android.view.View.OnClickListener()
            {
                @Override
                public void onClick(android.view.View view)
                {
                    String id = mHomeEdit.getText().toString();
                    String pass = mPassEdit.getText().toString();
                    // Both fields must be non-empty. If either is blank, for example an ID with an
                    // empty password, no request is made and only a dialog appears.
                    if(id.isEmpty() || pass.isEmpty())
                    {
                        showMyDialog(getString(R.string.dialog_title_defualt), getString(R.string.id_pass_emty));
                    }
                    else
                    {
                        try
                        {
                            mPresenter.login(id, pass, mHomeSave.isChecked());
                        }
                        catch (Exception e)
                        {
                            // login throws when encryption or URL-encoding fails before any
                            // request is sent, and that case gets the same dialog as a reply that
                            // cannot be parsed.
                            faileLogin();
                        }
                    }
                }
            });

            mIDPW = mView.findViewById(R.id.find_id);
            mIDPW.setOnClickListener(new android.view.View.OnClickListener()
            {
                @Override
                public void onClick(android.view.View view)
                {
                    // Opens the page in whichever app handles ACTION_VIEW for the URI, leaving
                    // this screen in place.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vpnshop.example/m_sm33.php"));
                    startActivity(intent);
                }
            });

            mReg = mView.findViewById(R.id.register);
            mReg.setOnClickListener(new android.view.View.OnClickListener()
            {
                @Override
                public void onClick(android.view.View view)
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vpnshop.example/join_select.php"));
                    startActivity(intent);
                }
            });

            mNaver = mView.findViewById(R.id.naver_login);
            mKakao = mView.findViewById(R.id.kakao_login);

            mNaver.setOnClickListener(new android.view.View.OnClickListener()
            {
                @Override
                public void onClick(android.view.View view)
                {
                    // Unlike the find-ID and register links, the two social logins open
                    // SimpleActivity inside the app and pass the page address in the "url" extra.
                    Intent intent = new Intent(getContext(), SimpleActivity.class);
                    intent.putExtra("url", "https://www.vpnshop.example/naver_login.php?mob=1");
                    startActivity(intent);
                }
            });

            mKakao.setOnClickListener(new android.view.View.OnClickListener()
            {
                @Override
                public void onClick(android.view.View view)
                {
                    Intent intent = new Intent(getContext(), SimpleActivity.class);
                    intent.putExtra("url", "https://www.vpnshop.example/kakao_login.php?mob=1");
                    startActivity(intent);
                }
            });


            // The presenter is created last so that showData, which writes into the fields through
            // showIDPW, runs only after those fields have been looked up. Calling it earlier would
            // hit null fields.
            mPresenter = new HomeLoginPresenter(getContext());
            mPresenter.setView(this);

            mPresenter.showData();
        }

        return mView;
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unhooks this fragment from the presenter so that later network replies are not delivered
        // to it.
        mPresenter.releaseView();
    }

    @Override
    public void showIDPW(String id, String pw, boolean save)
    {
        mHomeEdit.setText(id);
        mPassEdit.setText(pw);
        mHomeSave.setChecked(save);
    }

    @Override
    public void successLogin(int status)
    {
        // Status 1 counts as success only if the parser loaded at least one product; an empty list
        // shows the same no-product message as status 3. Status 2 gets its own message, and any
        // other value, for example 0, gets the generic failure.
        if(status == 1)
        {
            if(VPNProductManager.instance().getSize() <= 0)
            {
                showMyDialog(getString(R.string.dialog_title_defualt), getString(R.string.login_emty));
            }
            else
            {
                // Recording HOME makes LoginActivity open the home tab next time. Finishing the
                // activity removes the login screen from the back stack once the VPN list starts.
                new UserInfoData(getContext()).setLastLogin("HOME");
                startActivity(new Intent(getContext(), VPNListActivity.class));
                getActivity().finish();
            }
        }
        else if(status == 3)
        {
            showMyDialog(getString(R.string.dialog_title_defualt), getString(R.string.login_emty));
        }
        else if(status == 2)
        {
            showMyDialog(getString(R.string.dialog_title_defualt), getString(R.string.login_human));
        }
        else
        {
            showMyDialog(getString(R.string.dialog_title_defualt), getString(R.string.fail_login));
        }
    }

    @Override
    public void faileLogin()
    {
        showMyDialog(getString(R.string.dialog_title_defualt), getString(R.string.fail_login_parse));
    }

    private void showMyDialog(String title, String ment)
    {
        DialogOk dialog = new DialogOk(getContext(), title, ment);
        dialog.show();
    }
}
