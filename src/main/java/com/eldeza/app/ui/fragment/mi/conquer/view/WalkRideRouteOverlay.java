/*
 * Draws a walking or riding route on an AMap map as one polyline, built from a search-service
 * WalkPath or from a navigation AMapNaviPath. Each constructor fills only its own path field plus
 * the start and end points, so addToMap needs the WalkPath constructor and addWalkRideToMap needs
 * the AMapNaviPath one. A mismatched call meets a null path, which the catch-all only prints. Both
 * draw methods reset mPolylineOptions through initPolylineOptions, append points to it, then pass
 * it to the inherited addPolyLine.
 */
package com.eldeza.app.ui.fragment.mi.conquer.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.eldeza.app.ui.fragment.mi.conquer.util.AMapUtil;

import java.util.List;

/**
 * 步行、骑行规划路线图层类。
 */
public  class WalkRideRouteOverlay extends RouteOverlay {

	/**
	 * Set only by the navigation constructor and read only by addWalkRideToMap.
	 */
	private AMapNaviPath aMapNaviPath;

	/**
	 * Collects every point of the line being built and is replaced on each draw call, so a second
	 * call does not append to the earlier route.
	 */
	private PolylineOptions mPolylineOptions;
	/**
	 * Loaded once from getWalkBitmapDescriptor on the first draw, then reused for every step
	 * marker.
	 */
	private BitmapDescriptor walkStationDescriptor = null;
	/**
	 * Set only by the WalkPath constructor and read by addToMap.
	 */
	private WalkPath walkPath;

	/**
	 * 通过此构造函数创建步行、骑行，模式路线规划图层。
	 */

	public WalkRideRouteOverlay(Context context, AMap amap,
			AMapNaviPath aMapNaviPath, NaviLatLng naviLatLngStart,
			NaviLatLng naviLatLngEnd) {
		super(context);
		this.mAMap = amap;
		this.aMapNaviPath = aMapNaviPath;
		startPoint = AMapUtil.convertToLatLng(naviLatLngStart);
		endPoint = AMapUtil.convertToLatLng(naviLatLngEnd);
	}


	public WalkRideRouteOverlay(Context context, AMap amap,
								WalkPath walkPath, LatLonPoint latLonPointStart,
								LatLonPoint latLonPointEnd) {
		super(context);
		this.mAMap = amap;
		this.walkPath = walkPath;
		startPoint = AMapUtil.convertToLatLng(latLonPointStart);
		endPoint = AMapUtil.convertToLatLng(latLonPointEnd);
	}

	/**
	 * 自定义步行、骑行路线图层。
	 */
	public void addToMap() {
		initPolylineOptions();
		try {
			// Points go in as start, then each step's polyline in order, then end; two steps of 3
			// and 2 points give 1+3+2+1 = 7 points in a single line.
			List<WalkStep> walkPaths = walkPath.getSteps();
			mPolylineOptions.add(startPoint);
			for (int i = 0; i < walkPaths.size(); i++) {
				WalkStep walkPath = walkPaths.get(i);
				// The step marker sits on the step's first point. A step with an empty polyline
				// throws here, and the catch below prints it, so showPolyline is never reached and
				// no line is drawn.
				LatLng walkNodeLatlng = AMapUtil.convertToLatLng(walkPath
						.getPolyline().get(0));
				addWalkStationMarkers(walkPath, walkNodeLatlng);
				addWalkPolyLines(walkPath);
			}

			mPolylineOptions.add(endPoint);

			addStartAndEndMarker();

			showPolyline();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public void addWalkRideToMap() {
		initPolylineOptions();
		try {
			List<NaviLatLng> walkPaths = aMapNaviPath.getCoordList();

			for (int i = 0; i < walkPaths.size(); i++) {
				NaviLatLng walkPath = walkPaths.get(i);
				LatLng walkNodeLatlng = AMapUtil.convertToLatLng(walkPath);
			}

			// Only the navigation coordinates are added: no start or end point is placed around
			// them, and no start, end or step markers are set.
			mPolylineOptions.addAll(AMapUtil.convertNaviPathToLatLonPoints(walkPaths));

			showPolyline();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void checkDistanceToNextStep(WalkStep thisWalkStep,
			WalkStep nextWalkStep) {
		LatLonPoint lastEndPoint = getLastWalkPoint(thisWalkStep);
		LatLonPoint firstStartPoint = getFirstWalkPoint(nextWalkStep);
		if (!lastEndPoint.equals(firstStartPoint)) {
			addWalkPolyLine(lastEndPoint, firstStartPoint);
		}
	}

	/**
	 * 获取步行steps的最后一个点
	 */
	private LatLonPoint getLastWalkPoint(WalkStep walkStep) {
		List<LatLonPoint> walkPaths = walkStep.getPolyline();
		int walkPathCount = walkPaths.size() - 1;
		return walkPaths.get(walkPathCount);
	}

	/**
	 * 获取步行steps的第一个点
	 */
	private LatLonPoint getFirstWalkPoint(WalkStep walkStep) {
		List<LatLonPoint> walkPaths = walkStep.getPolyline();
		return walkPaths.get(0);
	}

	/**
	 * 添加最后一个和下一个step的连接线
	 */
	private void addWalkPolyLine(LatLonPoint lastEndPoint,
			LatLonPoint firstEndPoint) {
		LatLng startPoint = AMapUtil.convertToLatLng(lastEndPoint);
		LatLng endPoint = AMapUtil.convertToLatLng(firstEndPoint);
		addWalkPolyLine(startPoint, endPoint);
	}

	/**
	 * 添加步行polylines到图中去。
	 */
	private void addWalkPolyLine(LatLng startPoint, LatLng endPoint) {

		mPolylineOptions.add(startPoint, endPoint);
	}

	/**
	 * 添加步行路段polylines到图面中去。
	 */
	private void addWalkPolyLines(WalkStep walkStep) {
		mPolylineOptions.addAll(AMapUtil.convertArrList(walkStep.getPolyline()));
	}

	/**
	 * 给每step添加自定义的车站点位
	 */
	private void addWalkStationMarkers(WalkStep walkStep, LatLng position) {
		// The title puts the step's action and road on two lines and the snippet holds its
		// instruction. Anchor 0.5,0.5 centres the icon on the point, and the parent's
		// nodeIconVisible decides visibility.
		addStationMarker(new MarkerOptions()
				.position(position)
				.title("方向:" + walkStep.getAction() + "\n" + "道路:"+ walkStep.getRoad())
				.snippet(walkStep.getInstruction()).visible(nodeIconVisible)
				.anchor(0.5f, 0.5f).icon(walkStationDescriptor));
	}

	private void addRideStationMarkers(NaviLatLng naviLatLng, LatLng position) {
		addStationMarker(new MarkerOptions().position(position)
				.anchor(0.5f, 0.5f).icon(walkStationDescriptor));
	}

	private void initPolylineOptions() {
		if (walkStationDescriptor == null) {
			walkStationDescriptor = getWalkBitmapDescriptor();
		}
		mPolylineOptions = null;

		mPolylineOptions = new PolylineOptions();
		// Colour and width come from the inherited getters, so the whole route shares one style.
		mPolylineOptions.color(getWalkColor()).width(getRouteWidth());

	}

	private void showPolyline() {

		addPolyLine(mPolylineOptions);
	}


}
