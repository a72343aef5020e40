/*
 * Shows the "me" tab: when the stored login has expired it shows a login form, otherwise a profile
 * header, the company name and a grid of six shortcuts to other screens. Logging in runs
 * validateLoginInput and then an API login. Its callback stores tokens, park and account, decodes
 * the access token into user, company and member ids, and binds the push client. It then fetches
 * the user profile and the member list. handleLoginResult and saveUserAndMemberInfo write that
 * member list into Global's preferences and caches. The username and password fields set during
 * validation are shared with these later asynchronous steps.
 */
package com.valvanor.ccplus.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.igexin.sdk.PushManager;
import com.makeramen.roundedimageview.RoundedImageView;
import com.fenlario.Global;
import com.fenlario.TApplication;
import com.fenlario.common.entity.User2;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.PrefHelper;
import com.fenlario.model.address.Member;
import com.fenlario.model.login.LoginInfoResultV4;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.valvanor.ccplus.BaseApplication;
import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.Constants;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.db.UserDao;
import com.valvanor.ccplus.model.Account;
import com.valvanor.ccplus.model.AppEntity;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.CompanyList;
import com.valvanor.ccplus.model.Friend;
import com.valvanor.ccplus.model.ParkList;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.model.TokenInfo;
import com.valvanor.ccplus.push.CPushReceiver;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.account.RegisterActivity;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;
import com.valvanor.ccplus.ui.mine.BillActivity;
import com.valvanor.ccplus.ui.mine.ContactsAcitivity;
import com.valvanor.ccplus.ui.mine.MessageActivity;
import com.valvanor.ccplus.ui.mine.OfficeActivity;
import com.valvanor.ccplus.ui.mine.PersonalInfoActivity;
import com.valvanor.ccplus.ui.mine.ScheduleActivity;
import com.valvanor.ccplus.ui.mine.SettingsActivity;
import com.valvanor.ccplus.utils.EmailMobileUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.StringUtil;
import com.valvanor.ccplus.utils.TimeUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.UIUtil;
import com.valvanor.ccplus.widget.BanEmojiEditText;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.NoLineGridViewZl;
import com.valvanor.ccplus.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class MeFragment extends BaseFragment {

    /**
     * Parallel to classNames and to the appNames built in initAppGrid: index i of each array
     * describes the same grid entry, so all three must keep the same length and order.
     */
    static int[] iconResIds = {R.drawable.cc_ic_mine_bill, R.drawable.cc_ic_my_message,
            R.drawable.qingdao_offic, R.drawable.cc_ic_mine_contacts, R.drawable.cc_ic_mine_schedule, R.drawable.cc_setting_qd};
    /**
     * Activity class names that a grid click opens through Intent.setClassName, in the same order
     * as the icons.
     */
    static String[] classNames = {BillActivity.class.getName(), MessageActivity.class.getName(),
            OfficeActivity.class.getName(), ContactsAcitivity.class.getName(), ScheduleActivity.class.getName(), SettingsActivity.class.getName()};

    /**
     * Fields from here to companyTitleText are filled by MeFragment$$ViewInjector and nulled in
     * onDestroyView, so they are usable only while the view exists.
     */
    LinearLayout titleLayout;
    /**
     * linearLoginLayout holds the logged-in profile content and relativeLoginLayout the login
     * form. onCreateView, onResume and both loadUserInfo callbacks always leave exactly one of
     * them visible.
     */
    LinearLayout linearLoginLayout;
    RelativeLayout relativeLoginLayout;

    //--------登录部分------
    BanEmojiEditText usernameEdit;
    BanEmojiEditText passwordEdit;
    Button submitButton;
    TextView forgetPwdText;
    TextView vertifyCodeLoginText;
    //-----titleBar-----
    TitleBar titleBar;
    LinearLayout infoLayout;
    RoundedImageView faceImage;
    TextView nameText;
    TextView idText;
    NoLineGridViewZl appGridView;
    TextView companyTitleText;

    /**
     * Kept as a field so the grid's item click listener can map a clicked position back to its
     * AppEntity.
     */
    MyAdapter appAdapter;
    String[] appNames;
    /**
     * Set by parseAccessToken from the second dash-separated part of the access token, then saved
     * by the login callback.
     */
    String userId;

    /**
     * Set by validateLoginInput, with the username trimmed and the password as typed. The login
     * callbacks read them later when saving the member, user and account.
     */
    private String username;
    private String password;

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_mine, container, false);
        nameText = (TextView) view.findViewById(R.id.cc_mine_name);
        idText = (TextView) view.findViewById(R.id.cc_mine_smartId);
        // Binds the fields and click listeners through the generated injector. The visibility and
        // colour code below dereferences those fields, so it must run after this call.
        ButterKnife.inject(this, view);

        // Shows either the profile or the login form depending on the expiry check. onResume
        // repeats the check so that returning to the tab reflects a change.
        if(TimeUtil.isLoginExpired()){
            linearLoginLayout.setVisibility(View.GONE);
            relativeLoginLayout.setVisibility(View.VISIBLE);
        }else{
            linearLoginLayout.setVisibility(View.VISIBLE);
            relativeLoginLayout.setVisibility(View.GONE);
        }

        // Day mode uses the day background with white id text; otherwise the service top colour
        // with light blue text. The title layout, title bar, id text and company text share these
        // two colours.
        int titleColor,idTextColor;
        if(TimeUtil.isDayMode()){
            titleColor = getResources().getColor(R.color.bg_day);
            idTextColor = getResources().getColor(R.color.white);
        }else {
            titleColor = getResources().getColor(R.color.service_top_bg_color);
            idTextColor = getResources().getColor(R.color.mine_light_blue);
        }
        titleLayout.setBackgroundColor(titleColor);
        titleBar.setBackgroundColor(titleColor);
        idText.setTextColor(idTextColor);
        companyTitleText.setTextColor(idTextColor);

        // Builds the grid and the header click listener once for each created view.
        initAppGrid();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected fields so the fragment does not hold on to the destroyed view
        // hierarchy.
        ButterKnife.reset(this);
    }

    @Override
    public void onHiddenChanged( boolean hidden ) {
        super.onHiddenChanged( hidden );
        //当显示当前页时
        if(isResumed() && !hidden) {
            MobclickAgent.onPageStart("我的");
        } else if( isResumed() ) { //当消失时
            MobclickAgent.onPageEnd("我的");
        }
    }

    @Override public void onPause() {
        super.onPause();
        // Ends the analytics page on every pause, pairing with the start in onResume.
        MobclickAgent.onPageEnd("我的");
    }

    @Override
    public void onResume() {
        super.onResume();
        if(TimeUtil.isLoginExpired()){
            linearLoginLayout.setVisibility(View.GONE);
            relativeLoginLayout.setVisibility(View.VISIBLE);
        }else{
            linearLoginLayout.setVisibility(View.VISIBLE);
            relativeLoginLayout.setVisibility(View.GONE);
        }

        MobclickAgent.onPageStart("我的");
        // Fills the header from the user info that loadUserInfo cached. With nothing cached, the
        // header keeps its previous content. A sex of 0 picks the female icon and any other value
        // the male one. An empty photo url is turned into null, because Picasso rejects an empty
        // path; with null it shows the default circle drawable.
        SmartiInfo.UserInfo userInfo = PrefUtil.getUserInfo();
        if (userInfo != null) {
            nameText.setText(userInfo.nickname);
            idText.setText(getString(R.string.pass_id) + "：" + userInfo.smartiId);
            Timber.d("性别: " + userInfo.sex);
            UIUtil.setGenderIcon(getActivity(), nameText, (userInfo.sex == 0) ? R.drawable.cc_ic_mine_female : R.drawable.cc_ic_mine_male);
            Picasso.with(getActivity()).load(TextUtils.isEmpty(userInfo.photoUrl) ? null : userInfo.photoUrl)
                    .centerCrop().fit().error(R.drawable.cc_ic_default_circle).placeholder(R.drawable.cc_ic_default_circle)
                    .into(faceImage);
        }
        // Runs on every resume, so it may start a company list request whenever no company name is
        // cached.
        refreshCompanyName();
    }

    /**
     * Copies the server addresses and admin flag of the first member into Global, appending a
     * slash to the file preview url. Any further members are ignored. The only caller,
     * saveUserAndMemberInfo, passes a non-empty list.
     */
    private void loadMemberUrls( Context mAppContext , List< Member > mMemberList ) {

        if( mMemberList != null && mMemberList.get( 0 ) != null ) {

            Global.setFilePreviewUrl( mAppContext , mMemberList.get( 0 ).getFilePreviewUrl() + "/" );
            Global.setImageUploadUrl( mAppContext , mMemberList.get( 0 ).getImageUploadUrl() );
            Global.setAppUrl( mAppContext , mMemberList.get( 0 ).getAppUrl() );
            Global.setServiceUrl( mAppContext , mMemberList.get( 0 ).getServiceUrl() );
            Global.setAdmin( mAppContext , mMemberList.get( 0 ).getIsAdmin() );
        }
    }

    /**
     * Applies the member list that loadLoginInfo fetched, on the main thread. A non-empty errormsg
     * clears the joined-company flag. A null result or an empty list only logs.
     */
    private void handleLoginResult(LoginInfoResultV4 result) {
        Timber.d("handleLoginResult");
        if (result != null) {
            if (!TextUtils.isEmpty(result.getErrormsg()) ) {
                PrefHelper.setJoinedCompany( getContext() , false );
                Timber.d(result.getErrormsg());
            } else {
                List<Member> mMemberList = result.getData();
                if (mMemberList != null && mMemberList.size() > 0) {
                    // For each member whose company id equals Global's current company id, that
                    // member's company name is written into the saved company. refreshCompanyName
                    // can then show it without a network request.
                    for (Member member : mMemberList){
                        String memberCompanyId = Global.getCompanyId();
                        if(!TextUtils.isEmpty(memberCompanyId) && memberCompanyId.equals(member.getCompId())){
                            CompanyList.MyCompany company = PrefUtil.getCompany();
                            company.companyName = member.getCompanyName();
                            PrefUtil.saveCompany(company);
                        }
                    }
                    // The first member is saved together with the form's credentials. Each save is
                    // followed by a cache reload so that Global's getters see the new values.
                    Member member = mMemberList.get( 0 );
                    TApplication.memberName = member.getName();
                    Global.saveMember( member , username , password , getContext() );
                    Global.reloadMemberCache();
                    Global.saveCompanyPref( TApplication.appContext , Global.getCompanyId() , "" );
                    Global.reloadCompanyCache();
                    // saveUserAndMemberInfo returns true for the non-empty list passed here. The
                    // company preference is therefore written again after the member list and
                    // current company index have been stored.
                    if( saveUserAndMemberInfo( mMemberList ) ) {
                        Global.saveCompanyPref( TApplication.appContext , Global.getCompanyId() , "" );
                    }
                } else {
                    Timber.d("没加入任何公司");
                }
            }

        } else {
            Timber.d("没加入任何公司");
        }
    }

    private void saveEcUrl(TokenInfo token){
        if(!TextUtils.isEmpty(token.EcUrl)){
            String ecUrl = token.EcUrl.replace("http://","");
            PrefHelper.putString(getContext(), "ip_ec", ecUrl);
            Global.refreshEcAddress(getContext());
            Timber.d("ec: "+ecUrl);
        }
    }

    /**
     * Returns false for a null or empty list. Otherwise it stores the member list, the
     * comma-joined company names and ids, the current company index, the saved user, the member
     * urls, the member prefs and the login info, then returns true.
     */
    private boolean saveUserAndMemberInfo( List< Member > memberList ) {

        boolean result = false;

        if( memberList == null || memberList.size() == 0 ) {
            return result;

        }
        StringBuilder mCompanyNamestr = new StringBuilder();
        StringBuilder mCompIdstr      = new StringBuilder();
        List< Member > mMemberList = new ArrayList();
        Log.d("login" , "LoginActivity----saveUserAndMemberInfo-----");

        if( memberList.size() > 0 ) {

            Log.d("login" , "LoginActivity----memberList.size()-----"+memberList.size());

            // Each name and id is followed by a comma, so members A and B give "A,B," with a
            // trailing comma. The members are also copied into the new list that is handed to
            // Global.
            for( int i = 0 ; i < memberList.size() ; i++ ) {
                Member m = memberList.get(i);
                mCompanyNamestr.append(m.getCompanyName() + ",");
                mCompIdstr.append(m.getCompId() + ",");
                mMemberList.add( m );

            }

            boolean hasAutoVisitCompany = false;
            // The index is overwritten on each match, so the last member flagged for auto visit
            // wins. With flags at positions 1 and 3, the index ends as 3. With no flagged member,
            // 0 is used.
            for( int j = 0 ; j < mMemberList.size() ; j++ ) {

                Member m = mMemberList.get( j );
                if( m.getIsAutoVisit() != null && m.getIsAutoVisit() ) {
                    hasAutoVisitCompany = true;
                    Global.setCurrentCompanyIndex( getContext() , j );
                }
            }

            if( !hasAutoVisitCompany ) {
                Global.setCurrentCompanyIndex( getContext() , 0 );
            }

            // A user record is saved only when both credentials are present, which holds after a
            // login from the form.
            if ( !TextUtils.isEmpty( username ) && !TextUtils.isEmpty( password ) ) {
                User2 user = new User2();
                user.setUserName( username );
                user.setUserPwd( password );
                Global.saveUser( user );
            }

            Log.i("LoginActivity" , "LoginActivity----saveUserAndMemberInfo---resultList--" + mMemberList.size());
            // saveMemberPrefs, called after the list and index are stored here, reads the current
            // member back from Global.
            Global.setMemberList( mMemberList  );
            Global.saveCompanyNames( getContext() , mCompanyNamestr.toString() );
            Global.saveCompanyIds( getContext() ,mCompIdstr.toString() );
            loadMemberUrls( getContext() , mMemberList );
            saveMemberPrefs();
            Global.saveLoginInfo( getContext() );
            result = true;
        }

        return result;
    }

    /**
     * Builds one AppEntity for each icon from the three parallel arrays. The loop is bounded by
     * iconResIds, so appNames and classNames need at least as many entries.
     */
    private void initAppGrid(){
        appNames = new String[]{getString(R.string.order), getString(R.string.my_message),
                getString(R.string.office), getString(R.string.contacts), getString(R.string.calendar), getString(R.string.cc_setting)};
        List<AppEntity> apps = new ArrayList<>();
        for (int i = 0; i<iconResIds.length; i++){
            AppEntity ae = new AppEntity();
            ae.name = appNames[i];
            ae.resId = iconResIds[i];
            ae.className = classNames[i];
            apps.add(ae);
        }

        appAdapter = new MyAdapter(getActivity(), apps);
        appGridView.setAdapter(appAdapter);
        // A click opens the entity's class name inside this app's package, with its name as an
        // extra. For web entries with a mobile url, parkId is appended with & when the url already
        // has a query and with ? otherwise. For example, /page?x=1 becomes /page?x=1&parkId=7. The
        // url is then encoded before it is passed on.
        appGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AppEntity app = appAdapter.getItem(i);
                if (app != null){
                    Intent intent = new Intent();
                    intent.setClassName(CCApp.getInstance().getPackageName(), app.className);
                    intent.putExtra("serializable_name", app.name);
                    if (app.isWeb){
                        ParkList.ParkEntity mPark = PrefUtil.getPark();
                        String strUrl = app.moblieUrl;
                        if (!TextUtils.isEmpty(strUrl)) {
                            if (strUrl.contains("?"))
                                strUrl = strUrl + "&parkId=" + mPark.id;
                            else
                                strUrl = strUrl + "?parkId=" + mPark.id;
                            intent.putExtra("url_title", app.name);
                            intent.putExtra("url_url", StringUtil.encodeUrl(strUrl));
                        }

                    }
                    startActivity(intent);
                }
            }
        });

        // Tapping the profile header opens the personal info screen.
        infoLayout.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                PersonalInfoActivity.start(getActivity());
            }
        });
    }

    /**
     * Shows the saved company name when there is one. Otherwise it shows a loading text and
     * fetches the company list, copying the name of the entry whose id matches the saved company
     * into both the saved company and the header. An error shows a fallback text. A success with
     * no match leaves the loading text. A user with no joined company gets an empty title.
     */
    private void refreshCompanyName(){
        if(PrefHelper.hasJoinedCompany(getActivity())){
            // Declared final so that the callback can update and save this same object.
            final CompanyList.MyCompany company = PrefUtil.getCompany();
            if(!TextUtils.isEmpty(company.companyName)){
                companyTitleText.setText(company.companyName);
            }else {
                companyTitleText.setText("获取中...");
                CCPlusAPI.getInstance().loadCompanies(new Callback<CompanyList>() {
                    @Override
                    public void onError(HttpError error) {
                        companyTitleText.setText("公司");
                        error.printStackTrace();
                        Timber.e(error.getMessage());
                    }

                    @Override
                    public void onSuccess(CompanyList result, Response response) {
                        if(result != null && result.result && result.company!= null && result.company.size()>0){
                            for (CompanyList.MyCompany company2 : result.company){
                                if(!TextUtils.isEmpty(company.companyId) && company.companyId.equals(company2.companyId)){
                                    company.companyName = company2.companyName;
                                    companyTitleText.setText(company.companyName);
                                    PrefUtil.saveCompany(company);
                                }
                            }
                        }
                    }
                });
            }
        }else {
            companyTitleText.setText("");
        }
    }
    private void saveMemberPrefs() {

        // Writes the current member into the car_preferences file under paired keys. The id goes
        // under both userid and member_id, the mobile number under username and member_mobile, and
        // the job under three keys. apply updates the in-memory values at once and writes to disk
        // in the background.
        SharedPreferences preferences = getContext().getSharedPreferences("car_preferences" , Context.MODE_PRIVATE);
        Member member = Global.getCurrentMember();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString( "userid" , String.valueOf( member.getId() ) ).putString( "member_id" , String.valueOf( member.getId() ) ).putString( "username" , member.getMobilePhone() ).putString( "member_mobile" , member.getMobilePhone() ).putString( "userpartments" , member.getJob() ).putString( "member_departments" , member.getJob() ).putString( "member_email" , member.getMemberEmail() ).putString( "member_post" , member.getJob() ).putString( "userfullname" , member.getName() );
        editor.apply();
    }

    /**
     * Also stores the trimmed username and the raw password in fields for the login callback. The
     * checks run in order and only the first failure is shown: empty username, empty password, a
     * value that looks like a phone number but is invalid, and a non-phone value that is not a
     * valid email. Returns true only when every check passes.
     */
    private boolean validateLoginInput(){
        boolean result = false;
        username = usernameEdit.getText().toString().trim();
        password = passwordEdit.getText().toString();
        Resources resources = getResources();
        if(TextUtils.isEmpty(username)){
            ToastUtil.show(resources.getString(R.string.prompt_username_is_empty));
        }else if(TextUtils.isEmpty(password)){
            ToastUtil.show(resources.getString(R.string.prompt_pwd_is_empty));
        }else if(EmailMobileUtil.isPhoneNumber(username) && !EmailMobileUtil.isValidPhone(username)){
            ToastUtil.show(resources.getString(R.string.prompt_error_phone));
        }else if(!EmailMobileUtil.isPhoneNumber(username) && !EmailMobileUtil.isValidEmail(username)){
            ToastUtil.show(resources.getString(R.string.prompt_error_email));
        }else {
            result = true;
        }
        return result;
    }

    /**
     * Shared handler for the forget-password and code-login texts, chosen by view id. Any other id
     * does nothing.
     */
    public void onClick(View view){
        switch (view.getId()){
            case R.id.to_forgetpwd_tv:
                ToActivity.toForgetPassword(MainActivity.getInstance());
                getActivity().finish();
                break;
            case R.id.to_vertifycode_login:
                BaseApplication.startCount = 0;
                CCApp.getInstance().logout(null);
                dismissLoading();
                MainActivity.getInstance().finish();
                startActivity(new Intent(MainActivity.getInstance(), RegisterActivity.class));
                break;
        }
    }

    /**
     * Splits the token on dashes: part 1 is the user id, part 2 the company id and part 3 the
     * member id. Tokens with fewer than four parts change nothing. For example, u-42-7-9 gives
     * user 42, company 7 and member 9. The literal text null in the company part clears the joined
     * flag. Otherwise the flag is set and, unless the user part is also null, a member and a
     * company built from these ids are saved and Global's caches reloaded.
     */
    public void parseAccessToken(String access_token){
        if(access_token != null){
            String[] keys = access_token.split("-");
            if(keys.length>3){
                userId = keys[1];
                String companyId = keys[2];  // companyId 存在表示加入公司
                String memberId = keys[3];
                if("null".equals(companyId)){
                    PrefHelper.setJoinedCompany(getContext() , false );
                    Timber.d("没加入任何公司");
                }else if( !"null".equals(companyId) ){
                    PrefHelper.setJoinedCompany(getContext(), true);
                    Timber.d("有加入公司");
                    if(!"null".equals(userId)){
                        Member member = new Member();
                        member.setId(memberId);
                        member.setCompId(companyId);
                        member.setUserId(userId);

                        CompanyList.MyCompany company = new CompanyList.MyCompany();
                        company.memberId = memberId;
                        company.companyId = companyId;
                        company.access_token = access_token;
                        PrefUtil.saveCompany(company);

                        Global.saveMember(member, username, password, getContext());
                        Global.reloadMemberCache();
                        Global.saveCompanyPref( TApplication.appContext , Global.getCompanyId() , "" );
                        Global.reloadCompanyCache();
                    }
                }

            }
        }
    }

    /**
     * Does nothing when validation fails. Otherwise the username is attached to later crash
     * reports and the request is sent with loginCallback.
     */
    public void login() {
        if(validateLoginInput()){
            BaseApplication.startCount = 1;
            CrashReport.setUserId(username);
            CCPlusAPI.getInstance().login(username, password, loginCallback);
        }
    }

    /**
     * Stores one fixed contact entry keyed item_new_friends, whose nick is a localized string,
     * through UserDao.
     */
    public void saveFriendsList(){
        Map<String, Friend> friends = new HashMap<>();
        Friend newFriendsItem = new Friend();
        newFriendsItem.setUsername("item_new_friends");
        newFriendsItem.setNick(getActivity().getResources().getString(R.string.Application_and_notify));
        friends.put("item_new_friends", newFriendsItem);

        UserDao userDao = new UserDao(getContext());
        userDao.saveAll(new ArrayList<>(friends.values()));
    }

    /**
     * On success, stores tokens, park, manager flag, EC address and login state, decodes the
     * token, binds push, ensures a default park, saves the account and user id, then starts the
     * profile and member list loads. A false result or a null response shows a toast.
     */
    Callback<TokenInfo> loginCallback = new Callback<TokenInfo>() {
        @Override
        public void onError(HttpError error) {
            dismissLoading();
            ToastUtil.show("网络错误，请重试");
            Timber.d(error.getMessage());
        }

        @Override
        public void onSuccess(TokenInfo result, Response response) {
            dismissLoading();
            Log.e("message", "到了这里2");
            if(result != null){
                Timber.d("login result: " + result.result);
                if(result.result){
                    // Tokens are blanked first and then set to the new token on the application
                    // context.
                    Global.setAccessToken(getContext(), "");
                    Global.setAndroidToken(getContext(), "");
                    String token = result.access_token;

                    if(result.hasDefaultPark){
                        PrefUtil.savePark(new ParkList.ParkEntity(result.parkId, result.parkName));
                        PrefUtil.setParkSelected(true);
                    }
                    PrefUtil.setManager(result.isManager);

                    Global.setAndroidToken(TApplication.appContext, token);
                    Global.setAccessToken(TApplication.appContext, token);
                    Global.setExtraToken(TApplication.appContext, "");

                    saveEcUrl(result);
                    PrefUtil.setLoginState(true);
                    PrefUtil.setSessionActive(true);
                    // Must run before saveUserId below, because it sets userId. It also saves the
                    // member with the username and password that validateLoginInput stored.
                    parseAccessToken(token);

                    // A client id already held in Constants is used; otherwise the push SDK is
                    // asked for one.
                    if (!TextUtils.isEmpty(Constants.pushClientId)) {
                        CPushReceiver.bindClientId(Constants.pushClientId);
                    } else {
                        CPushReceiver.bindClientId(PushManager.getInstance().getClientid(getContext()));
                    }

                    // If the login park has this fixed id, it is saved as both current and default
                    // park. Otherwise the fixed park replaces any park saved above and a join
                    // request is sent. Its callback marks the park selected only when the server
                    // reports success.
                    if( "4458a480f92145b6a4181eec0ff5aea4".equals( result.parkId ) ) {

                        ParkList.ParkEntity normalPark = new ParkList.ParkEntity( result.parkId , result.parkName);
                        PrefUtil.savePark(normalPark);
                        PrefUtil.saveDefaultPark(normalPark);
                    }else{

                        final ParkList.ParkEntity defaultPark = new ParkList.ParkEntity("4458a480f92145b6a4181eec0ff5aea4","示例园区");
                        PrefUtil.savePark(defaultPark);
                        PrefUtil.saveDefaultPark(defaultPark);

                        //将登录用户加入默认园区
                        DataApi.joinPark(defaultPark.id, new Callback<BaseResult>() {
                            @Override
                            public void onError(HttpError error) {
                                Timber.e(error.getMessage());
                                error.printStackTrace();
                                ToastUtil.show(R.string.net_error_tip);
                            }

                            @Override
                            public void onSuccess(BaseResult result, Response response) {
                                if(result != null){
                                    Timber.d(result.toJson());
                                    if(result.result){
                                        PrefUtil.savePark(defaultPark);
                                        PrefUtil.setParkSelected(true);
                                    }else {
                                        ToastUtil.show(result.errorMsg);
                                    }
                                }
                            }
                        });
                    }
                    if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password))
                        PrefUtil.saveAccount(new Account(username,password));
                    PrefUtil.saveUserId(userId);

                    // loadUserInfo and loadLoginInfo run concurrently, and neither waits for the
                    // other.
                    saveFriendsList();
                    loadUserInfo();
                    loadLoginInfo();
                }else{
                    dismissLoading();
                    ToastUtil.show(result.errorMsg);
                }
            }else {
                dismissLoading();
                ToastUtil.show("登录失败，请重试");
            }
        }
    };

    /**
     * Fetches the member list off the main thread, passing the android token as a query parameter.
     * An empty body, {} or any exception yields null. onPostExecute hands the result to
     * handleLoginResult on the main thread.
     */
    void loadLoginInfo() {
        new AsyncTask< Void, Void, LoginInfoResultV4>() {

            @Override
            protected LoginInfoResultV4 doInBackground(Void... params) {
                HttpApi httpApi = HttpApi.getInstance(getContext());
                LoginInfoResultV4 result;
                try {
                    String infoUrl = HttpParameters.getLoginInfoUrl();
                    String loginInfo = httpApi.request( infoUrl + "?andriodToken=" + Global.getAndroidToken() , String.class , false , false);
                    if (!TextUtils.isEmpty(loginInfo) && !"{}".equals(loginInfo)) {
                        Timber.d("getloginInfo: "+loginInfo);
                        // 错误信息，直接解析
                        if( loginInfo.contains( "errormsg" ) ) {

                            result = JSonUtils.fromJson(loginInfo, LoginInfoResultV4.class);
                        } else {

                            // 正常返回，需要添加data
                            loginInfo = String.format("{\"data\": %s}", loginInfo);
                            result = JSonUtils.fromJson(loginInfo, LoginInfoResultV4.class);
                            Timber.d("LoginInfoResultV4: "+(result == null ? "null" : result.toJson()));

                        }
                    } else {
                        result = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                }

                return result;
            }

            @Override
            protected void onPostExecute(LoginInfoResultV4 loginInfoResult) {
                handleLoginResult( loginInfoResult );
            }

        }.execute();

    }

    /**
     * On success, saves the profile for onResume and fills the header the same way onResume does.
     * On error, resets the header to defaults. Both outcomes refresh the company name and show the
     * profile layout rather than the login form, though success does so only when the response
     * carries user info.
     */
    void loadUserInfo() {
        CCPlusAPI.getInstance().loadUserInfo(new Callback<SmartiInfo>() {
            @Override
            public void onError(HttpError error) {
                Timber.e("loadUserInfo: "+error.getMessage());
                nameText.setText("");
                idText.setText(getString(R.string.pass_id) + "：");
                Timber.d("性别: ");
                UIUtil.setGenderIcon(getActivity(), nameText, R.drawable.cc_ic_mine_male);
                Picasso.with(getActivity()).load((String) null)
                        .centerCrop().fit().error(R.drawable.cc_ic_default_circle).placeholder(R.drawable.cc_ic_default_circle)
                        .into(faceImage);
                refreshCompanyName();
                linearLoginLayout.setVisibility(View.VISIBLE);
                relativeLoginLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(SmartiInfo result, Response response) {
                if(result != null){
                    Timber.d("getUserInfo : "+result.toJson());
                    Log.e("message", "到了这里3");
                    SmartiInfo.UserInfo userInfo = result.userInfo;
                    if(userInfo != null){
                        PrefUtil.saveUserInfo(userInfo);
                        Log.e("message", "到了这里4");
                        nameText.setText(userInfo.nickname);
                        idText.setText(getString(R.string.pass_id) + "：" + userInfo.smartiId);
                        Timber.d("性别: " + userInfo.sex);
                        UIUtil.setGenderIcon(getActivity(), nameText, (userInfo.sex == 0) ? R.drawable.cc_ic_mine_female : R.drawable.cc_ic_mine_male);
                        Picasso.with(getActivity()).load(TextUtils.isEmpty(userInfo.photoUrl) ? null : userInfo.photoUrl)
                                .centerCrop().fit().error(R.drawable.cc_ic_default_circle).placeholder(R.drawable.cc_ic_default_circle)
                                .into(faceImage);

                        linearLoginLayout.setVisibility(View.VISIBLE);
                        relativeLoginLayout.setVisibility(View.GONE);

                        refreshCompanyName();
                    }
                }
            }
        });

    }

    /**
     * Grid adapter over AppEntity using item_cc_mine_grid. Each cell shows its icon to the left of
     * its name.
     */
    class MyAdapter extends LazyBaseAdapter<AppEntity> {
        public MyAdapter(Context context, List<AppEntity> datas) {
            super(context, datas);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_cc_mine_grid;
        }

        @Override
        public View getView(ViewHolder holder, int position) {
            AppEntity app = getItem(position);
            Drawable icon = getResources().getDrawable(app.resId);
            // setCompoundDrawables draws the icon at the bounds given, so every icon appears at 76
            // by 73 pixels whatever its own size.
            icon.setBounds(0, 0, 76, 73);
            TextView appNameTv = holder.findView(R.id.cc_mine_app_name);
            appNameTv.setCompoundDrawables(icon, null, null, null);
            appNameTv.setText(app.name);

            LinearLayout linearLayout = holder.findView(R.id.my_title_margintop);
            // The spacer above a cell is shown only at positions 1, 2 and 5, which in the current
            // order are message, office and settings. Both branches set the visibility explicitly.
            if (position == 1 ||position == 2 ||position == 5) {
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                linearLayout.setVisibility(View.GONE);
            }

            return holder.itemView;
        }
    }
}
