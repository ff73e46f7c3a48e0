/*
 * Shows the VPN account login screen, builds its view and presenter once, and passes button taps
 * to the presenter. The presenter first fills the fields through showIDPW, then reports each login
 * reply as a result code via successLogin, or a request or parse failure via faileLogin. The
 * account-help and sign-up links open in a browser, while the two social login labels open
 * SimpleActivity with a page address in the "url" extra. A successful login with at least one
 * product moves to VPNListActivity and closes the hosting activity.
 */
package com.norravik.myopenvpn.login.fragment.vpn;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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

public class VPNLoginFragment extends Fragment implements VPNLoginContract.View {

    /**
     * Cached root view; when the fragment's view is recreated, the same hierarchy, listeners and
     * presenter are reused instead of being built again.
     */
    View mView = null;
    TextInputEditText mVPNEdit , mPassEdit;
    CheckBox mVPNSave;
    VPNLoginPresenter mPresenter;
    Button mLoginBtn;
    TextView mIDPW , mReg , mNaver , mKakao;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and wires everything, so the presenter is created and fills
        // the fields once per fragment instance.
        if(mView == null) {
            mView = inflater.inflate(R.layout.fragment_vpn_login, container, false);

            mVPNEdit = mView.findViewById(R.id.vpn_id_edit);
            mPassEdit = mView.findViewById(R.id.vpn_pass_edit);
            mVPNSave = mView.findViewById(R.id.vpn_save_check);

            mLoginBtn = mView.findViewById(R.id.vpn_login_btn);
            mLoginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String id = mVPNEdit.getText().toString();
                    String pass = mPassEdit.getText().toString();
                    // An empty ID or password is caught here and never reaches the presenter, so
                    // no request is sent and no credentials are saved.
                    if(id.isEmpty() || pass.isEmpty()){
                        showMyDialog(getString(R.string.dialog_title_defualt) , getString(R.string.id_pass_emty));
                    }else{
                        try {
                            mPresenter.login(id , pass , mVPNSave.isChecked());
                        } catch (Exception e) {
                            faileLogin();
                        }
                    }
                }
            });

            mIDPW = mView.findViewById(R.id.find_id);
            mIDPW.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.service.example/m_sm33.php"));
                    startActivity(intent);
                }
            });

            mReg = mView.findViewById(R.id.register);
            mReg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.service.example/join_select.php"));
                    startActivity(intent);
                }
            });

            mNaver = mView.findViewById(R.id.naver_login);
            mKakao = mView.findViewById(R.id.kakao_login);
            mNaver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext() , SimpleActivity.class);
                    String url = "https://www.service.example/naver_login.php?mob=1";
                    intent.putExtra( "url" ,url );
                    startActivity(intent);
                }
            });
            mKakao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext() , SimpleActivity.class);
                    String url = "https://www.service.example/kakao_login.php?mob=1";
                    intent.putExtra( "url" ,url );
                    startActivity(intent);
                }
            });

                // The view must be set before showData, since showData calls back into showIDPW on
                // this fragment.
                mPresenter = new VPNLoginPresenter(getContext());
                mPresenter.setView(this);
                mPresenter.showData();
        }
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the view so that replies arriving after destruction are dropped by the
        // presenter instead of touching dead widgets.
        mPresenter.releaseView();
    }

    @Override
    public void showIDPW(String id, String pw , boolean check) {
        // Receives the decrypted saved values, or empty strings when saving is off or decryption
        // failed.
        mVPNEdit.setText(id);
        mPassEdit.setText(pw);
        mVPNSave.setChecked(check);
    }

    @Override
    public void successLogin(int ResultCode) {
        if(ResultCode == 1){ //로그인 성공
            // Code 1 alone is not enough: with no products loaded, the empty-result message is
            // shown and the screen stays open.
            if(VPNProductManager.instance().getSize() <= 0){
                showMyDialog(getString(R.string.dialog_title_defualt) , getString(R.string.login_emty));
            }else {
                // Records VPN as the last login type; finishing the host activity then removes the
                // login screen from behind the list screen.
                UserInfoData user = new UserInfoData(getContext());
                user.setLastLogin("VPN");
                Intent intent = new Intent(getContext(), VPNListActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        }else if(ResultCode == 3){ //값이 비어있다.
            showMyDialog(getString(R.string.dialog_title_defualt) , getString(R.string.login_emty));
        }else if(ResultCode == 2){ //human detection
            showMyDialog(getString(R.string.dialog_title_defualt) , getString(R.string.login_human));
        }else { //로그인 실패
            showMyDialog(getString(R.string.dialog_title_defualt) , getString(R.string.fail_login));
        }
    }

    @Override
    public void faileLogin() {
        showMyDialog(getString(R.string.dialog_title_defualt) , getString(R.string.fail_login_parse));
    }

    /**
     * Every message on this screen uses one OK dialog, always with the default title resource.
     */
    private void showMyDialog(String title , String message){
        DialogOk dialog = new DialogOk(getContext() , title , message);
        dialog.show();
    }

}
