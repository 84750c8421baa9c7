/*
 * Sends requests that list, create, edit and delete cases and their gallery images. Each method
 * builds body parameters, posts them with a new HttpUtils and reports back through
 * DaoListener.callBack(result, tag, extra). The result is the raw response string on success or
 * null on failure, and the fixed tag names the operation so one listener can serve several calls.
 * The extra carries context such as a list position or a file URL. addCase and deleteCase pass the
 * activity and a message to CustomRequestCallBack and call its closeDialog() in both outcomes.
 */
package com.belleto.designerasistant.dao;

import android.app.Activity;

import com.belleto.designerasistant.http.CustomRequestCallBack;
import com.belleto.designerasistant.util.BaseRequestParams;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

public class CaseDao {
	
	/**
	 * 说明：获取个人作品列表信息
	 * 
	 * @param page 页数
	 * @param uid 登录的用户
	 * @param status 作品状态
	 * @param name 随意搜索
	 * @param activity 父类活动
	 * @param listener 数据层接口
	 */
	public static void getOwnCaseList(int page ,String uid ,String status ,String name ,Activity activity ,final DaoListener listener){
		HttpUtils http = new HttpUtils();
		
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("status", status);
		// A null or empty name leaves the field out instead of sending it blank.
		if(name == null || "".equals(name))
			;
		else
			params.addBodyParameter("name", name);
		// The page number is sent as a decimal string, and each page asks for 10 items.
		params.addBodyParameter("p", Integer.toString(page));
		params.addBodyParameter("numPerPage", "10");//每页默认为10个进行相关操作
		
		// The send is asynchronous: this method returns at once, and the result arrives only
		// through the callback.
		http.send(HttpRequest.HttpMethod.POST, "http://api.casestudio.example/index.php/Designer/Cases/index", params, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException error, String msg) {
				// Failure and success share one tag, so the listener tells them apart by the null
				// result.
				listener.callBack(null, "CASE_LIST", null);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				listener.callBack(responseInfo.result, "CASE_LIST", null);
			}
			
		});
		
		
		
	}
	
	

	/**
	 * 初始化添加作品，代表点击添加按钮的动作
	 * 
	 * @param uid
	 * @param activity
	 * @param listener
	 */
	public static void initAdd(String  uid ,Activity activity ,final DaoListener listener) {
		HttpUtils http = new HttpUtils();
		
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("uid", uid);
		
		http.send(HttpRequest.HttpMethod.POST, "http://api.casestudio.example/index.php/Designer/Cases/initAdd", params, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException error, String msg) {
				listener.callBack(null, "CASE_INIT_ADD", null);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				listener.callBack(responseInfo.result, "CASE_INIT_ADD", null);
			}
			
		});
	}
	
	

	/**
	 * 在编辑二级界面时执行的，在此完成对图片添加的操作
	 * 
	 * @param caseId 作品的ID(pid)
	 * @param type 图片的类型
	 * @param fileUrl 上传返回的路径(imgUrl)
	 * @param fileName 用户输入文件名(filename)
	 * @param thumb 上传返回的缩略路径(thumbpath)
	 * @param activity 父类的活动
	 * @param listener 调用处确认的接口
	 */
	public static void addCaseGallery(String caseId ,String type ,final String fileUrl ,String fileName ,String thumb ,Activity activity ,final DaoListener listener) {
		HttpUtils http = new HttpUtils();
		
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("pid", caseId);
		params.addBodyParameter("type", type);
		params.addBodyParameter("file_url", fileUrl);
		params.addBodyParameter("file_name", fileName);
		params.addBodyParameter("thumb_url", thumb);
		
		http.send(HttpRequest.HttpMethod.POST, "http://api.casestudio.example/index.php/Designer/Cases/addCaseGallery", params, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException error, String msg) {
				// The uploaded file URL is echoed back in both outcomes, so the listener knows
				// which image the reply belongs to.
				listener.callBack(null, "CASE_ADD_IMAGE", fileUrl);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				listener.callBack(responseInfo.result, "CASE_ADD_IMAGE", fileUrl);
			}
			
		});
	}
	
	

	/**
	 * 编辑图片的时候对description，space_id进行编辑
	 * 
	 * @param position listitem的位子
	 * @param imageId 图片的ID
	 * @param spaceId 空间的ID，可以为空
	 * @param descrip 描述，可以为空
	 * @param activity 父类活动
	 * @param listener 数据层调用接口
	 */
	public static void editCaseGallery(final String position , String imageId ,final String spaceId ,String descrip ,Activity activity ,final DaoListener listener){
		HttpUtils http = new HttpUtils();
		
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("id", imageId);
		// Null fields are left out. With both null, only the id is sent.
		if(spaceId != null)
			params.addBodyParameter("space_id", spaceId);
		if(descrip != null)
			params.addBodyParameter("description", descrip);
		
		http.send(HttpRequest.HttpMethod.POST, "http://api.casestudio.example/index.php/Designer/Cases/editCaseGallery", params, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the extra is the bare position; on success a suffix is added below.
				listener.callBack(null, "CASE_EDIT_IMAGE", position);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The suffix is "1" when a space id was sent and "2" otherwise. For example,
				// position "3" with a space id gives the extra "3_1".
				String type = "";
				if(spaceId == null)
					type = "2";
				else
					type = "1";
				listener.callBack(responseInfo.result, "CASE_EDIT_IMAGE", position + "_"+type);
			}
			
		});
	}
	
	

	/**
	 * 编辑图片的时候对图片进行删除。一次只能对一张图片进行删除操作
	 * @param position listitem的位子
	 * @param type 图片的种类
	 * @param imageId 图片的ID
	 * @param activity 父类的活动
	 * @param listener 数据层调用接口
	 */
	public static void deleteCaseGallery(final String position , String type ,String imageId , Activity activity ,final DaoListener listener){
		HttpUtils http = new HttpUtils();
		
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("id", imageId);
		LogUtils.i("删除图片："+imageId);
		
		http.send(HttpRequest.HttpMethod.POST, "http://api.casestudio.example/index.php/Designer/Cases/deleteCasegallery", params, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException error, String msg) {
				listener.callBack(null, "CASE_DELETE_IMAGE", position);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Success appends the caller's type, so position "2" with type "5" gives "2_5". On
				// failure only the position is sent.
				listener.callBack(responseInfo.result, "CASE_DELETE_IMAGE", position +"_"+ type);
			}
			
		});
	}
	
	

	/**
	 * 获取作品的详细信息
	 * 
	 * @param caseID 作品的ID
	 * @param activity 父类活动
	 * @param listener 数据层接口
	 */
	public static void getItemDetail(String caseID ,Activity activity ,final DaoListener listener){
		HttpUtils http = new HttpUtils();
		
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("id", caseID);
		
		http.send(HttpRequest.HttpMethod.POST, "http://api.casestudio.example/index.php/Designer/Cases/detail", params, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException error, String msg) {
				listener.callBack(null, "CASE_DETAIL", null);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Detail replies carry no extra; the tag alone identifies them.
				listener.callBack(responseInfo.result, "CASE_DETAIL", null);
			}
			
		});
	}
	
	

	/**
	 * 作品添加接口
	 * 
	 * @param uid UID登录时返回
	 * @param id 作品的ID
	 * @param name 主题
	 * @param cost 费用
	 * @param townID 城市接口返回的ID
	 * @param resiID 小区接口返回的ID
	 * @param apartID 公寓接口返回的ID
	 * @param areaID 城区
	 * @param styleId 风格
	 * @param shadeID 颜色
	 * @param coverUrl 封面图
	 * @param thumb 封面图缩略图
	 * @param coverId 封面图类型id
	 * @param activity 父类活动
	 * @param listener 数据层接口
	 */
	public static void addCase(String uid ,String id , String name, String cost ,String townID
			, String resiID ,String apartID ,String areaID ,String styleId ,String shadeID ,String coverUrl ,String thumb, String coverId , Activity activity ,final DaoListener listener) {
		HttpUtils http = new HttpUtils();
		
		BaseRequestParams params = new BaseRequestParams();
		// All thirteen fields are always added, whatever their values, and are posted to the
		// editCase endpoint.
		params.addBodyParameter("id", id);
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("name", name);
		params.addBodyParameter("cost", cost);
		params.addBodyParameter("town_id", townID);
		params.addBodyParameter("residential_id", resiID);
		params.addBodyParameter("apartment_id", apartID);
		params.addBodyParameter("area_id", areaID);
		params.addBodyParameter("style_id", styleId);
		params.addBodyParameter("shade_id", shadeID);
		params.addBodyParameter("cover_url", coverUrl);
		params.addBodyParameter("thumb", thumb);
		params.addBodyParameter("cover_id", coverId);
		
		// This callback is built from the activity and a progress message, and its closeDialog()
		// is called in both branches below.
		http.send(HttpRequest.HttpMethod.POST, "http://api.casestudio.example/index.php/Designer/Cases/editCase", params, new CustomRequestCallBack(activity ,"正在提交数据...") {

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the listener runs before the dialog closes; on success the order is
				// reversed.
				listener.callBack(null, "CASE_ADD", null);
				closeDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDialog();
				listener.callBack(responseInfo.result, "CASE_ADD", null);
			}

		});
	}
	
	

	/**
	 * 删除作品
	 * 
	 * @param ids 作品的ID
	 * @param activity
	 * @param listener
	 */
	public static void deleteCase(String ids ,Activity activity ,final DaoListener listener){
		HttpUtils http = new HttpUtils();
		
		BaseRequestParams params = new BaseRequestParams();
		// ids goes as a single "id" field exactly as given; it is neither split nor checked here.
		params.addBodyParameter("id", ids);
		
		http.send(HttpRequest.HttpMethod.POST, "http://api.casestudio.example/index.php/Designer/Cases/delCase", params, new CustomRequestCallBack(activity ,"正在删除数据...") {
	
			@Override
			public void onFailure(HttpException error, String msg) {
				// Same order as in addCase: listener first on failure, dialog first on success.
				listener.callBack(null, "CASE_DELETE", null);
				closeDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDialog();
				listener.callBack(responseInfo.result, "CASE_DELETE", null);
			}
	
		});
	}
}
