/*
 * Holds a single reverse-lookup result: a String status and info, and one RegeocodeBean with a
 * formatted address and an AddressComponentBean of province, city, city code, district and adcode.
 * Reading an address field takes two null checks, first regeocode and then addressComponent, since
 * either is null until set.
 */
package com.eldeza.app.ui.fragment.mi.conquer.bean;

/**
 * AMap reverse geocode of one point: city, city code and address.
 */
public class CityCodeACityName {
    private String status;
    private String info;
    private RegeocodeBean regeocode;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public RegeocodeBean getRegeocode() {
        return regeocode;
    }

    public void setRegeocode(RegeocodeBean regeocode) {
        this.regeocode = regeocode;
    }

    public static class RegeocodeBean {
        /**
         * The underscore in this name is kept as written and carried into the accessor names
         * getFormatted_address and setFormatted_address.
         */
        private String formatted_address;
        private AddressComponentBean addressComponent;

        public String getFormatted_address() {
            return formatted_address;
        }

        public void setFormatted_address(String formatted_address) {
            this.formatted_address = formatted_address;
        }

        public AddressComponentBean getAddressComponent() {
            return addressComponent;
        }

        public void setAddressComponent(AddressComponentBean addressComponent) {
            this.addressComponent = addressComponent;
        }

        /**
         * This is a class of its own, separate from the same-shaped
         * CityCodeACityNames.RegeocodesBean.AddressComponentBean, so values cannot be assigned
         * across the two and must be copied field by field.
         */
        public static class AddressComponentBean {
            private String province;
            /**
             * Both city and cityName are stored, and nothing here fills one from the other, so
             * either can be null while the other is set.
             */
            private String city;
            private String cityName;
            private String citycode;
            private String district;
            /**
             * Held as a String like citycode, so it is compared as text, not as a number.
             */
            private String adcode;

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getCityName() {
                return cityName;
            }

            public void setCityName(String cityName) {
                this.cityName = cityName;
            }

            public String getCitycode() {
                return citycode;
            }

            public void setCitycode(String citycode) {
                this.citycode = citycode;
            }

            public String getDistrict() {
                return district;
            }

            public void setDistrict(String district) {
                this.district = district;
            }

            public String getAdcode() {
                return adcode;
            }

            public void setAdcode(String adcode) {
                this.adcode = adcode;
            }
        }
    }
}
