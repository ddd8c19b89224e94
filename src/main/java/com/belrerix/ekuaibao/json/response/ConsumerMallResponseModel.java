/*
 * Response model describing a mall entry: an image URL plus a Destination that names a view and
 * carries a Param with a url and a tab. The nested types are non-static inner classes, so each
 * Destination belongs to an enclosing response and each Param belongs to an enclosing Destination.
 */
package com.belrerix.ekuaibao.json.response;

public class ConsumerMallResponseModel extends SampleResponseModel {

	private String imgUrl;
	private com.belrerix.ekuaibao.json.response.ConsumerMallResponseModel.Destination destination;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public Destination getDestination() {
		return destination;
	}

	public void setDestination(Destination destination) {
		this.destination = destination;
	}

	/**
	 * Destination pairs a view name with its Param, and both stay null until their setters run.
	 */
	public class Destination {
		private String viewName;
		private Param param;

		public String getViewName() {
			return viewName;
		}

		public void setViewName(String viewName) {
			this.viewName = viewName;
		}

		public Param getParam() {
			return param;
		}

		public void setParam(Param param) {
			this.param = param;
		}

		public class Param {
			private String url;
			private String tab;

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}

			public String getTab() {
				return tab;
			}

			public void setTab(String tab) {
				this.tab = tab;
			}

		}
	}

}
