package com.calrerix.education.service.impl;
import com.calrerix.core.dto.PersonDto;
import com.calrerix.core.service.UserTrainingBaseService;
import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.EducationVoucher;
import com.calrerix.education.domain.FeeItem;
import com.calrerix.education.dto.EducationVoucherDetailDto;
import com.calrerix.education.dto.EducationVoucherDto;
import com.calrerix.education.dto.FeeItemDto;
import com.calrerix.education.dto.ReportExcelDto;
import com.calrerix.education.dto.TuitionFeeDto.AdmissionFeeSummaryDto;
import com.calrerix.education.dto.TuitionFeeDto.CollectGeneralAdmissionFeeDto;
import com.calrerix.education.service.EducationVoucherService;
import com.calrerix.education.utils.EduDateTimeUtil;
import com.calrerix.security.domain.User;
import com.calrerix.security.repository.UserRepository;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class EducationVoucherServiceImpl extends GenericServiceImpl<EducationVoucher, Long> implements EducationVoucherService {
	@Autowired
	UserRepository userRepository;
	@Autowired
	EntityManager manager;
	@Autowired
	UserTrainingBaseService userTrainingBaseService;

	@Override
	public List<AdmissionFeeSummaryDto> getListReportAdmissionFeeSummaryByDto(ReportExcelDto data) {
		Date toDate = null;

		List<Long> lstTrainningBaseId = new ArrayList<>();
		if(data.getTrainingBaseId()!=null && data.getTrainingBaseId()>0){
			lstTrainningBaseId.add(data.getTrainingBaseId());
		}else{
			lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		}
		if(lstTrainningBaseId ==null||lstTrainningBaseId.size()<=0){
			return  null;
		}
		toDate = EduDateTimeUtil.getEndOfDay(data.getToDate());
		List< AdmissionFeeSummaryDto> ret = new ArrayList<>();
		String sqlSum = "SELECT new com.calrerix.education.dto.EducationVoucherDto(e) FROM EducationVoucher e " +
				" WHERE (e.voided is null OR e.voided = false) " +
				"AND e.type=0 " +
				"  AND e.trainingBase.id in (:lstTrainningBaseId)  ";

		String sqlUser = "SELECT distinct e.createdBy " +
				" FROM EducationVoucher e " +
				" WHERE (e.voided is null OR e.voided = false) " +
				"AND e.type=0 " +
				"  AND e.trainingBase.id in (:lstTrainningBaseId) ";

		String sqlFeeitem = "SELECT distinct new com.calrerix.education.dto.FeeItemDto(ed.feeItem) " +
				" FROM EducationVoucherDetail ed" +
				" left join ed.educationVoucher e " +
				" WHERE (e.voided is null OR e.voided = false) " +
				"AND e.type=0 ";

		String sqlSumTotalReceivedAmount = "SELECT sum(e.totalReceivedAmount) " +
				" FROM EducationVoucher e " +
				" WHERE (e.voided is null OR e.voided = false) " +
				"AND e.type=0 " +
				" AND e.trainingBase.id in (:lstTrainningBaseId) ";
		if(data.getListFeeItem() != null && data.getListFeeItem().size()>0) {
			sqlFeeitem += " AND (ed.feeItem.id in (:lstFeeItemId) AND (ed.voided is null OR ed.voided = false)) " +
					" AND ed.educationVoucher.trainingBase.id in (:lstTrainningBaseId) ";
		}else {
			sqlFeeitem += " AND ed.educationVoucher.trainingBase.id in (:lstTrainningBaseId) ";
		}

		if(data.getCourseYearId()!=null){
			sqlUser+=" AND e.courseYear.id=:courseYear ";
			sqlSum+=" AND e.courseYear.id=:courseYear ";
			sqlFeeitem+=" AND ed.educationVoucher.courseYear.id=:courseYear ";
			sqlSumTotalReceivedAmount+=" AND e.courseYear.id=:courseYear ";
		}

		if(data.getPaymentMethod()!=null){
			sqlUser+=" AND e.paymentMethod=:paymentMethod ";
			sqlSum+=" AND e.paymentMethod=:paymentMethod ";
			sqlFeeitem+=" AND ed.educationVoucher.paymentMethod=:paymentMethod ";
			sqlSumTotalReceivedAmount+=" AND e.paymentMethod=:paymentMethod ";
		}
		if(data.getFromDate()!=null && toDate!=null){
			sqlUser+=" AND e.voucherDate >=:fromDate AND e.voucherDate <=:toDate ";
			sqlSum+=" AND e.voucherDate >=:fromDate AND e.voucherDate <=:toDate ";
			sqlFeeitem+=" AND ed.educationVoucher.voucherDate >=:fromDate AND ed.educationVoucher.voucherDate <=:toDate ";
			sqlSumTotalReceivedAmount+=" AND e.voucherDate >=:fromDate AND e.voucherDate <=:toDate ";
		}
		Query qUser = manager.createQuery(sqlUser,String.class);
		Query qSum = manager.createQuery(sqlSum,EducationVoucherDto.class);
		Query qFeeItem = manager.createQuery(sqlFeeitem,FeeItemDto.class);
		Query qSumTotalReceivedAmount = manager.createQuery(sqlSumTotalReceivedAmount,Double.class);

		qUser.setParameter("lstTrainningBaseId", lstTrainningBaseId);
		qSum.setParameter("lstTrainningBaseId",lstTrainningBaseId);
		qFeeItem.setParameter("lstTrainningBaseId",lstTrainningBaseId);
		qSumTotalReceivedAmount.setParameter("lstTrainningBaseId",lstTrainningBaseId);
		if(data.getListFeeItem() != null && data.getListFeeItem().size()>0) {
			ArrayList<Long> lstFeeItemId = new ArrayList<>();
			for(FeeItem f : data.getListFeeItem()) {
				if(f.getId()!=null) {
					lstFeeItemId.add(f.getId());
				}
			}
			qFeeItem.setParameter("lstFeeItemId",lstFeeItemId);
		}
		if(data.getCourseYearId()!=null){
			qUser.setParameter("courseYear", data.getCourseYearId());
			qSum.setParameter("courseYear", data.getCourseYearId());
			qFeeItem.setParameter("courseYear", data.getCourseYearId());
			qSumTotalReceivedAmount.setParameter("courseYear", data.getCourseYearId());
		}
		if(data.getPaymentMethod()!=null){
			qUser.setParameter("paymentMethod", data.getPaymentMethod());
			qSum.setParameter("paymentMethod", data.getPaymentMethod());
			qFeeItem.setParameter("paymentMethod", data.getPaymentMethod());
			qSumTotalReceivedAmount.setParameter("paymentMethod", data.getPaymentMethod());
		}
		if(data.getFromDate()!=null && toDate!=null){
			qUser.setParameter("fromDate", data.getFromDate());
			qUser.setParameter("toDate", toDate);
			qSum.setParameter("fromDate", data.getFromDate());
			qSum.setParameter("toDate", toDate);
			qFeeItem.setParameter("fromDate", data.getFromDate());
			qFeeItem.setParameter("toDate", toDate);
			qSumTotalReceivedAmount.setParameter("fromDate", data.getFromDate());
			qSumTotalReceivedAmount.setParameter("toDate", toDate);
		}

		List<String> userNames = qUser.getResultList();
		List<EducationVoucherDto> listAllEducationVoucherDto = qSum.getResultList();
		List<FeeItemDto> feeItemDtos = qFeeItem.getResultList();
		Double totalReceivedAmount = (Double) qSumTotalReceivedAmount.getSingleResult();

		AdmissionFeeSummaryDto sumDto = new AdmissionFeeSummaryDto();
		sumDto.setEducationVoucherDtos(listAllEducationVoucherDto);
		sumDto.setFeeItemDtos(feeItemDtos);
		sumDto.setTotalReceivedAmount(totalReceivedAmount);
		ret.add(sumDto);
		Hashtable<String,List<EducationVoucherDto>> hashVoucher = new Hashtable<>();
		Hashtable<Long,Double> hashVoucherDetail = new Hashtable<>();
		for(EducationVoucherDto evDto:listAllEducationVoucherDto){
			if(hashVoucher.get(evDto.getCreatedBy())==null){
				hashVoucher.put(evDto.getCreatedBy(),new ArrayList<>());
			}
			hashVoucher.get(evDto.getCreatedBy()).add(evDto);


			if(evDto.getEducationVoucherDetails()!=null && evDto.getEducationVoucherDetails().size()>0){
				for(EducationVoucherDetailDto evdDto : evDto.getEducationVoucherDetails() ){
					if(hashVoucherDetail.get(evdDto.getFeeItem().getId())==null){
						hashVoucherDetail.put(evdDto.getFeeItem().getId(),0d);
					}
					hashVoucherDetail.put(evdDto.getFeeItem().getId(),hashVoucherDetail.get(evdDto.getFeeItem().getId()) + evdDto.getReceivedAmount());
				}
			}
		}
		if(feeItemDtos!=null && feeItemDtos.size()>0){
			for(FeeItemDto feeItemDto:feeItemDtos){
				feeItemDto.setTotalAmountPerEducationVoucher(hashVoucherDetail.get(feeItemDto.getId()));
			}
		}
		if (userNames != null && userNames.size() > 0) {
			for (String userName : userNames) {
				if(userName!=null && userName.length()>0) {
					AdmissionFeeSummaryDto dto = new AdmissionFeeSummaryDto();
					User u = userRepository.findByUsername(userName);

					dto.setEducationVoucherDtos(hashVoucher.get(userName));
					dto.setTotalReceivedAmount(dto.getEducationVoucherDtos().stream().
							mapToDouble(o -> o.getTotalRecivedAmount()).
							sum());
					dto.setFeeItemDtos(feeItemDtos);

					if (u != null && u.getPerson() != null) {
						PersonDto p = new PersonDto();
						p.setDisplayName(u.getPerson().getDisplayName());
						dto.setPersonDto(p);
					}
					ret.add(dto);

				}
			}
		}
		return ret;
	}

	@Override
	public List<CollectGeneralAdmissionFeeDto> reportCollectGeneralAdmissionFeeByDto(ReportExcelDto data) {
		Date toDate = null;
		List<Long> lstTrainningBaseId = new ArrayList<>();
		if(data.getTrainingBaseId()!=null && data.getTrainingBaseId()>0){
			lstTrainningBaseId.add(data.getTrainingBaseId());
		}else{
			lstTrainningBaseId = userTrainingBaseService.getTrainingBaseIdByLoginUser();
		}
		if(lstTrainningBaseId ==null||lstTrainningBaseId.size()<=0){
			return  null;
		}

		toDate = EduDateTimeUtil.getEndOfDay(data.getToDate());
		List<CollectGeneralAdmissionFeeDto> ret = new ArrayList<>();
		String sqlSum = "SELECT new com.calrerix.education.dto.EducationVoucherDto(e) FROM EducationVoucher e " +
				" WHERE (e.voided is null OR e.voided = false) " +
				"AND e.type=0 " +
				"  AND e.trainingBase.id in (:lstTrainningBaseId) ";

		String sqlUser = "SELECT distinct e.createdBy " +
				" FROM EducationVoucher e " +
				" WHERE (e.voided is null OR e.voided = false) " +
				"AND e.type=0 " +
				"  AND e.trainingBase.id in (:lstTrainningBaseId) ";

		String sqlFeeitem = "SELECT distinct new com.calrerix.education.dto.FeeItemDto(ed.feeItem) " +
				" FROM EducationVoucherDetail ed" +
				" left join ed.educationVoucher e " +
				" WHERE (ed.voided is null OR ed.voided = false) " +
				"AND e.type=0 " +
				"  AND ed.educationVoucher.trainingBase.id in (:lstTrainningBaseId) ";

		String sqlSumTotalReceivedAmount = "SELECT sum(e.totalReceivedAmount) " +
				" FROM EducationVoucher e " +
				" WHERE (e.voided is null OR e.voided = false) " +
				"AND e.type=0 " +
				"  AND e.trainingBase.id in (:lstTrainningBaseId) ";

		if(data.getCourseYearId()!=null){
			sqlUser+=" AND e.courseYear.id=:courseYear ";
			sqlSum+=" AND e.courseYear.id=:courseYear ";
			sqlFeeitem+=" AND ed.educationVoucher.courseYear.id=:courseYear ";
			sqlSumTotalReceivedAmount+=" AND e.courseYear.id=:courseYear ";
		}

		if(data.getPaymentMethod()!=null){
			sqlUser+=" AND e.paymentMethod=:paymentMethod ";
			sqlSum+=" AND e.paymentMethod=:paymentMethod ";
			sqlFeeitem+=" AND ed.educationVoucher.paymentMethod=:paymentMethod ";
			sqlSumTotalReceivedAmount+=" AND e.paymentMethod=:paymentMethod ";
		}
		if(data.getFromDate()!=null && toDate!=null){
			sqlUser+=" AND e.voucherDate >=:fromDate AND e.voucherDate <=:toDate ";
			sqlSum+=" AND e.voucherDate >=:fromDate AND e.voucherDate <=:toDate ";
			sqlFeeitem+=" AND ed.educationVoucher.voucherDate >=:fromDate AND ed.educationVoucher.voucherDate <=:toDate ";
			sqlSumTotalReceivedAmount+=" AND e.voucherDate >=:fromDate AND e.voucherDate <=:toDate ";
		}
		Query qUser = manager.createQuery(sqlUser,String.class);
		Query qSum = manager.createQuery(sqlSum,EducationVoucherDto.class);
		Query qSumTotalReceivedAmount = manager.createQuery(sqlSumTotalReceivedAmount,Double.class);

		qUser.setParameter("lstTrainningBaseId", lstTrainningBaseId);
		qSum.setParameter("lstTrainningBaseId",lstTrainningBaseId);
		qSumTotalReceivedAmount.setParameter("lstTrainningBaseId",lstTrainningBaseId);

		if(data.getCourseYearId()!=null){
			qUser.setParameter("courseYear", data.getCourseYearId());
			qSum.setParameter("courseYear", data.getCourseYearId());
			qSumTotalReceivedAmount.setParameter("courseYear", data.getCourseYearId());
		}
		if(data.getPaymentMethod()!=null){
			qUser.setParameter("paymentMethod", data.getPaymentMethod());
			qSum.setParameter("paymentMethod", data.getPaymentMethod());
			qSumTotalReceivedAmount.setParameter("paymentMethod", data.getPaymentMethod());
		}
		if(data.getFromDate()!=null && toDate!=null){
			qUser.setParameter("fromDate", data.getFromDate());
			qUser.setParameter("toDate", toDate);
			qSum.setParameter("fromDate", data.getFromDate());
			qSum.setParameter("toDate", toDate);
			qSumTotalReceivedAmount.setParameter("fromDate", data.getFromDate());
			qSumTotalReceivedAmount.setParameter("toDate", toDate);
		}

		List<String> userNames = qUser.getResultList();
		List<EducationVoucherDto> listAllEducationVoucherDto = qSum.getResultList();
		Double totalReceivedAmount = (Double) qSumTotalReceivedAmount.getSingleResult();

		CollectGeneralAdmissionFeeDto sumDto = new CollectGeneralAdmissionFeeDto();
		sumDto.setEducationVoucherDtos(listAllEducationVoucherDto);
		sumDto.setTotalReceivedAmount(totalReceivedAmount);
		ret.add(sumDto);
		Hashtable<String,List<EducationVoucherDto>> hashVoucher = new Hashtable<>();
		Hashtable<Long,Double> hashVoucherDetail = new Hashtable<>();
		for(EducationVoucherDto evDto:listAllEducationVoucherDto){
			if(hashVoucher.get(evDto.getCreatedBy())==null){
				hashVoucher.put(evDto.getCreatedBy(),new ArrayList<>());
			}
			hashVoucher.get(evDto.getCreatedBy()).add(evDto);
		}
		if (userNames != null && userNames.size() > 0) {
			for (String userName : userNames) {
				if(userName!=null && userName.length()>0) {
					CollectGeneralAdmissionFeeDto dto = new CollectGeneralAdmissionFeeDto();
					User u = userRepository.findByUsername(userName);

					dto.setEducationVoucherDtos(hashVoucher.get(userName));

					dto.setTotalReceivedAmount(dto.getEducationVoucherDtos().stream().
							mapToDouble(o -> o.getTotalRecivedAmount()).
							sum());
					if (u != null && u.getPerson() != null) {
						PersonDto p = new PersonDto();
						p.setDisplayName(u.getPerson().getDisplayName());
						dto.setPersonDto(p);
					}
					ret.add(dto);
				}
			}
		}
		return ret;
	}
}
